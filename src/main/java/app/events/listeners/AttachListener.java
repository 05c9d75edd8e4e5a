package app.events.listeners;

import model.JsonUtils;

/**
 * Single abstract method, so a lambda can implement it; PowerListener also inherits it.
 */
public interface AttachListener { void onAttach(JsonUtils blockDef); }
