package app.events.listeners;

import model.JsonUtils;
import state.State;

/**
 * Gets both old and new State, so implementers can compare them.
 */
public interface StateListener { void onStateChanged(JsonUtils blockDef, State oldState, State newState); }
