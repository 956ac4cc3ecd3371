package core;

/**
 * A window of the program that belongs to the main frame.
 */
public interface AppWindow {
}
