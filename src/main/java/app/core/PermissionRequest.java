/*
 * An immutable pair of flags, set at construction, saying whether an action needs read access,
 * write access, both or neither.
 */
package app.core;

/**
 * The storage access a media action needs.
 */
public class PermissionRequest {
    private final boolean readAccess;
    private final boolean writeAccess;

    public PermissionRequest(boolean readAccess, boolean writeAccess) {
        this.readAccess = readAccess;
        this.writeAccess = writeAccess;
    }

    public boolean requiresReadAccess() {
        return readAccess;
    }

    public boolean requiresWriteAccess() {
        return writeAccess;
    }
}
