package core;

/**
 * The application framework's base of the program object (VDrive).
 */
public abstract class AppContext {
}
