package app.install;

/**
 * Installs a downloaded package from its local path.
 */
public interface Installer {
    void install(String path);
}
