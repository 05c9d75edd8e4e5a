package stubserver;

/**
 * A group of endpoints. Every class of this package whose name ends in "Area" and that
 * implements this interface is made (no-argument constructor) and registered by each new
 * StubServer, so a new area needs no change elsewhere.
 */
public interface Area {
    void register(StubServer server);
}
