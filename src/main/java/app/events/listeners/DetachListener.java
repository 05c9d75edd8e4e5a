package app.events.listeners;

import model.JsonUtils;

/**
 * One abstract method, so a lambda or method reference can implement it.
 */
public interface DetachListener { void onDetach(JsonUtils blockDef); }
