/*
 * Describes one hosted file: its path on disk, its owner and its visibility, plus a set of extra
 * users allowed to read it. hasAccess checks in order: public, then owner, then the allow list.
 */
package net.meltavik.wd.miniserv;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ServerFile {
    
    private final Path path;
    private final UUID owner;
    private boolean isPublic;
    private final Set<UUID> allowedUsers;
    
    public ServerFile(Path path, UUID owner, boolean isPublic) {
        this.path = path;
        this.owner = owner;
        this.isPublic = isPublic;
        this.allowedUsers = new HashSet<>();
    }
    
    public Path getPath() {
        return path;
    }
    
    public UUID getOwner() {
        return owner;
    }
    
    public boolean isPublic() {
        return isPublic;
    }
    
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
    
    public boolean hasAccess(UUID user) {
        if (isPublic) return true;
        if (owner.equals(user)) return true;
        return allowedUsers.contains(user);
    }
    
    /**
     * The set ignores duplicate grants, and revoking a user who is absent does nothing.
     */
    public void grantAccess(UUID user) {
        allowedUsers.add(user);
    }
    
    public void revokeAccess(UUID user) {
        allowedUsers.remove(user);
    }
    
    /**
     * Returns a copy, so changes to the result do not alter the allow list.
     */
    public Set<UUID> getAllowedUsers() {
        return new HashSet<>(allowedUsers);
    }
    
}
