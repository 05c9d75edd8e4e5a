package stubserver;

/**
 * One API path of the stand-in server. What handle returns becomes "obj" of
 * {"code":0,"msg":"","obj":...} (a JsonElement as it is, anything else through Gson, null leaves
 * obj out); an ApiException becomes its code, msg and obj.
 */
public interface Endpoint {
    Object handle(Call call) throws ApiException;
}
