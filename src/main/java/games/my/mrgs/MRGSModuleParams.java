package games.my.mrgs;

/**
 * Settings of one module. The service hands them to the modules keyed by their class.
 */
public abstract class MRGSModuleParams {
}
