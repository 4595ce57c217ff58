package net.meltavik.wd.peripherals;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.controls.AutoVolumeControl;
import net.meltavik.wd.controls.ClickControl;
import net.meltavik.wd.controls.JSRequestControl;
import net.meltavik.wd.controls.KeyTypedControl;
import net.meltavik.wd.controls.LaserControl;
import net.meltavik.wd.controls.ManageRightsAndUpgradesControl;
import net.meltavik.wd.controls.ModifyFriendListControl;
import net.meltavik.wd.controls.OwnerControl;
import net.meltavik.wd.controls.ScreenControl;
import net.meltavik.wd.controls.ScreenModifyControl;
import net.meltavik.wd.controls.SetURLControl;
import net.meltavik.wd.controls.TurnOffControl;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.Rotation;
import net.meltavik.wd.utilities.math.Vector2i;

/**
 * Exposes one side of a screen block to a computer. Every getter reads the side's ScreenData and
 * copes with it being absent. Every action first resolves an acting player, then goes through
 * executeControl, so permissions are checked per control.
 */
public abstract class ScreenPeripheral {
    protected final ScreenBlockEntity blockEntity;
    protected final BlockSide side;
    protected final Level world;
    protected final BlockPos pos;

    public ScreenPeripheral(ScreenBlockEntity blockEntity, BlockSide side) {
        this.blockEntity = blockEntity;
        this.side = side;
        // The level and position are read once at construction and kept for the life of this
        // object.
        this.world = blockEntity.getLevel();
        this.pos = blockEntity.getBlockPos();
    }

    // ========== Méthodes de navigation ==========

    /**
     * Obtient l'URL actuelle de l'écran
     */
    public String getURL() {
        ScreenData screen = blockEntity.getScreen(side);
        return screen != null ? screen.url : "";
    }

    /**
     * Definit l'URL de l'écran
     * @return true si réussi, false sinon
     */
    public boolean setURL(String url) {
        return setURL(url, null);
    }

    /**
     * Definit l'URL de l'écran avec joueur spécifique
     */
    public boolean setURL(String url, String playerName) {
        // With no acting player, nothing is sent and the call returns false; the same rule holds
        // for every action below.
        Player player = getPlayer(playerName);
        if (player == null) return false;

        SetURLControl control = new SetURLControl(url);
        return executeControl(control, player);
    }

    // ========== Méthodes d'interaction ==========

    /**
     * Simule un clic de souris sur l'écran
     * @param x Position X
     * @param y Position Y
     * @return true si le clic a été exécuté
     */
    public boolean click(int x, int y) {
        return click(x, y, 0, null);
    }

    /**
     * Simule un clic de souris
     * @param x Position X
     * @param y Position Y
     * @param button Bouton de souris
     * @return true si le clic a été exécuté
     */
    public boolean click(int x, int y, int button) {
        return click(x, y, button, null);
    }

    /**
     * Simule un clic de souris
     */
    public boolean click(int x, int y, int button, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ClickControl control = new ClickControl(x, y, button, true);
        // The release is sent only if the press succeeded. Its own result is ignored, so the
        // return value reflects the press alone.
        boolean result = executeControl(control, player);

        // Simuler le relâchement du bouton
        if (result) {
            ClickControl release = new ClickControl(x, y, button, false);
            executeControl(release, player);
        }

        return result;
    }

    /**
     * Envoie du texte à l'écran
     * @param text Le texte à taper
     * @return true si le texte a été envoyé
     */
    public boolean type(String text) {
        return type(text, null);
    }

    /**
     * Envoie du texte à l'écran
     */
    public boolean type(String text, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        boolean success = true;
        // Characters go one by one and sending stops at the first refused one; characters already
        // sent are not undone. Empty text sends nothing and returns true.
        for (char c : text.toCharArray()) {
            // Character-only event: key code and modifiers are both 0.
            KeyTypedControl control = new KeyTypedControl(c, 0, 0);
            if (!executeControl(control, player)) {
                success = false;
                break;
            }
        }
        return success;
    }

    /**
     * Envoie un appui de touche
     * @param keyCode Code de la touche
     * @param modifiers Modificateurs
     * @return true si la touche a été envoyée
     */
    public boolean keyPress(int keyCode, int modifiers) {
        return keyPress(keyCode, modifiers, null);
    }

    /**
     * Envoie un appui de touche
     */
    public boolean keyPress(int keyCode, int modifiers, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        // Key-only event: the character is '\0' and the key code carries the key.
        KeyTypedControl control = new KeyTypedControl('\0', keyCode, modifiers);
        return executeControl(control, player);
    }

    /**
     * Execute du code JavaScript dans le navigateur
     * @return true si réussi
     */
    public boolean runJS(String code) {
        return runJS(code, null, null);
    }

    public boolean runJS(String code, String playerName) {
        return runJS(code, null, playerName);
    }

    public boolean runJS(String code, String callbackId, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        JSRequestControl control = new JSRequestControl(code, callbackId);
        return executeControl(control, player);
    }

    // ========== Méthodes de configuration ==========

    /**
     * Obtient la résolution de l'écran
     */
    public Map<String, Object> getResolution() {
        ScreenData screen = blockEntity.getScreen(side);
        // Returns null rather than an empty map when this side has no screen.
        if (screen == null) return null;

        Map<String, Object> result = new HashMap<>();
        result.put("width", screen.resolution.x);
        result.put("height", screen.resolution.y);
        return result;
    }

    /**
     * Definit la résolution de l'écran
     */
    public boolean setResolution(int width, int height) {
        return setResolution(width, height, null);
    }

    public boolean setResolution(int width, int height, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        Vector2i resolution = new Vector2i(width, height);
        ScreenModifyControl control = new ScreenModifyControl(
            ScreenModifyControl.Property.RESOLUTION, resolution
        );
        return executeControl(control, player);
    }

    /**
     * Obtient la rotation de l'écran
     */
    public String getRotation() {
        ScreenData screen = blockEntity.getScreen(side);
        // "ROT_0" is reported when this side has no screen.
        return screen != null ? screen.rotation.name() : "ROT_0";
    }

    /**
     * Definit la rotation de l'écran
     * @param rotation Nom d'une valeur de Rotation
     */
    public boolean setRotation(String rotation) {
        return setRotation(rotation, null);
    }

    public boolean setRotation(String rotation, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        Rotation rot;
        try {
            // The name must match a Rotation constant exactly, including case; any other name
            // returns false.
            rot = Rotation.valueOf(rotation);
        } catch (IllegalArgumentException e) {
            return false;
        }

        ScreenModifyControl control = new ScreenModifyControl(
            ScreenModifyControl.Property.ROTATION, rot
        );
        return executeControl(control, player);
    }

    /**
     * Obtient le volume actuel
     */
    public float getVolume() {
        ScreenData screen = blockEntity.getScreen(side);
        // The reported volume is autoVolumeMaxLevel, and only when audio is enabled; otherwise it
        // is 0.
        return screen != null && screen.enableAudio
            ? screen.autoVolumeMaxLevel // Utiliser le niveau max comme volume
            : 0.0f;
    }

    /**
     * Definit le volume (0.0 - 1.0)
     */
    public boolean setVolume(float volume) {
        return setVolume(volume, null);
    }

    public boolean setVolume(float volume, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ScreenModifyControl control = new ScreenModifyControl(
            ScreenModifyControl.Property.VOLUME, Math.max(0.0f, Math.min(1.0f, volume))
        );
        return executeControl(control, player);
    }

    /**
     * Vérifie si l'auto-volume est activé
     */
    public boolean isAutoVolumeEnabled() {
        ScreenData screen = blockEntity.getScreen(side);
        return screen != null && screen.autoVolume;
    }

    /**
     * Active ou désactive le volume automatique
     * @param enabled true pour activer
     * @param distance Distance d'audition
     * @param maxVolume Volume maximal
     */
    public boolean setAutoVolume(boolean enabled, float distance, float maxVolume) {
        return setAutoVolume(enabled, distance, maxVolume, null);
    }

    public boolean setAutoVolume(boolean enabled, float distance, float maxVolume, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        // Unlike setVolume, distance and maxVolume are passed on without clamping.
        AutoVolumeControl control = new AutoVolumeControl(enabled, distance, maxVolume);
        return executeControl(control, player);
    }

    // ========== Méthodes de navigation ==========

    /**
     * Eteint le navigateur de l'écran
     */
    public boolean turnOff() {
        return turnOff(null);
    }

    public boolean turnOff(String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        TurnOffControl control = new TurnOffControl();
        return executeControl(control, player);
    }

    /**
     * Vérifie si le navigateur est actif
     */
    public boolean isOn() {
        ScreenData screen = blockEntity.getScreen(side);
        return screen != null && screen.on;
    }

    // ========== Méthodes de permissions et propriétaire ==========

    /**
     * Obtient les permissions du joueur spécifié
     * Retourne une table associant chaque permission à un booléen
     */
    public Map<String, Object> getRights(String targetPlayerName) {
        ScreenData screen = blockEntity.getScreen(side);
        if (screen == null) return null;

        // The target is looked up like any actor: a null or empty name reports the computer's
        // player's rights, and an offline name returns null.
        Player target = getPlayer(targetPlayerName);
        if (target == null) return null;

        int rights = screen.rightsFor(target);
        Map<String, Object> result = new HashMap<>();

        // Bit layout read here: 1 = change URL, 2 = interact, 4 = manage upgrades, 8 = manage
        // friends, 0x20 = JavaScript; bit 0x10 is not reported. For example, rights 3 gives
        // interact and change_url true and the rest false.
        result.put("interact", (rights & 2) != 0);
        result.put("change_url", (rights & 1) != 0);
        result.put("manage_upgrades", (rights & 4) != 0);
        result.put("manage_friends", (rights & 8) != 0);
        result.put("javascript", (rights & 0x20) != 0);
        // True only when the value equals ALL_RIGHTS exactly, not when the five listed bits are
        // merely set.
        result.put("all", rights == ScreenData.ALL_RIGHTS);

        return result;
    }

    /**
     * Definit les permissions pour les autres joueurs (non-amis)
     */
    public boolean setOtherRights(int rights) {
        return setOtherRights(rights, null);
    }

    public boolean setOtherRights(int rights, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ManageRightsAndUpgradesControl control = new ManageRightsAndUpgradesControl(
            ManageRightsAndUpgradesControl.Action.SET_OTHER_RIGHTS, rights
        );
        return executeControl(control, player);
    }

    /**
     * Definit les permissions pour les amis
     */
    public boolean setFriendRights(int rights) {
        return setFriendRights(rights, null);
    }

    public boolean setFriendRights(int rights, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ManageRightsAndUpgradesControl control = new ManageRightsAndUpgradesControl(
                ManageRightsAndUpgradesControl.Action.SET_FRIEND_RIGHTS, rights
        );
        return executeControl(control, player);
    }

    /**
     * Ajoute un ami (nom du joueur)
     */
    public boolean addFriend(String friendName) {
        return addFriend(friendName, null);
    }

    public boolean addFriend(String friendName, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ModifyFriendListControl control = new ModifyFriendListControl(
            ModifyFriendListControl.Action.ADD_FRIEND, friendName
        );
        return executeControl(control, player);
    }

    /**
     * Supprime un ami
     */
    public boolean removeFriend(String friendName) {
        return removeFriend(friendName, null);
    }

    public boolean removeFriend(String friendName, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        // Obtenir l'UUID du joueur
        Player friend = getPlayer(friendName);
        if (friend == null) return false;

        ModifyFriendListControl control = new ModifyFriendListControl(
            ModifyFriendListControl.Action.REMOVE_FRIEND, friend.getUUID()
        );
        return executeControl(control, player);
    }

    /**
     * Efface la liste des amis
     */
    public boolean clearFriends() {
        return clearFriends(null);
    }

    public boolean clearFriends(String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ModifyFriendListControl control = new ModifyFriendListControl(
            ModifyFriendListControl.Action.CLEAR_FRIENDS, (UUID) null
        );
        return executeControl(control, player);
    }

    /**
     * Obtient le nom du propriétaire de l'écran
     */
    public String getOwner() {
        ScreenData screen = blockEntity.getScreen(side);
        // Empty string both when there is no screen and when the screen has no owner pair.
        return screen != null && screen.ownerPair != null ? screen.ownerPair.name : "";
    }

    /**
     * Change le propriétaire de l'écran
     */
    public boolean transferOwnership(String newOwnerName) {
        return transferOwnership(newOwnerName, null);
    }

    public boolean transferOwnership(String newOwnerName, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        OwnerControl control = new OwnerControl(newOwnerName);
        return executeControl(control, player);
    }

    // ========== Méthodes du laser ==========

    /**
     * Active ou désactive le mode laser
     */
    public boolean enableLaserMode(boolean enabled) {
        return enableLaserMode(enabled, null);
    }

    public boolean enableLaserMode(boolean enabled, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        ScreenModifyControl control = new ScreenModifyControl(
            ScreenModifyControl.Property.LASER_MODE, enabled
        );
        return executeControl(control, player);
    }

    /**
     * Active le faisceau laser à une position donnée
     */
    public boolean moveLaser(int x, int y) {
        return moveLaser(x, y, null);
    }

    public boolean moveLaser(int x, int y, String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        // Utiliser LaserControl pour simuler un clic laser
        LaserControl control = new LaserControl(x, y, true);
        return executeControl(control, player);
    }

    /**
     * Désactive le faisceau laser
     */
    public boolean hideLaser() {
        return hideLaser(null);
    }

    public boolean hideLaser(String playerName) {
        Player player = getPlayer(playerName);
        if (player == null) return false;

        // The false flag is what separates hiding from moveLaser; both go through the same control
        // type.
        LaserControl control = new LaserControl(0, 0, false);
        return executeControl(control, player);
    }

    // ========== Méthodes utilitaires ==========

    /**
     * Obtient le joueur correspondant au nom ou null si non trouvé;
     * sans nom, renvoie le joueur de l'ordinateur
     */
    protected Player getPlayer(String playerName) {
        // A null or empty name falls back to the computer's player, which may itself be null. In
        // that case every action method returns false.
        if (playerName == null || playerName.isEmpty()) {
            return getComputerPlayer();
        }

        // Names are resolved only on the server. On the client, any non-empty name gives null, so
        // every call that names a player fails there.
        if (!world.isClientSide()) {
            return ((ServerLevel) world).getServer()
                .getPlayerList().getPlayerByName(playerName);
        }

        return null;
    }

    /**
     * Obtient le joueur par défaut pour les opérations
     * @return Le joueur associé à l'ordinateur ou null
     */
    protected abstract Player getComputerPlayer();

    /**
     * Execute une action de contrôle avec les permissions appropriées
     */
    protected boolean executeControl(ScreenControl control, Player player) {
        // The screen is looked up again on every call. A side without a screen fails here, before
        // any permission check.
        ScreenData screen = blockEntity.getScreen(side);
        if (screen == null) return false;

        // Vérifier les droits du joueur
        if (!control.hasPermission(screen, player)) {
            WebDisplays.LOGGER.warn("Player {} lacks permission for control {}",
                player.getName().getString(), control.getClass().getSimpleName());
            return false;
        }

        // Exécuter l'action de contrôle
        return control.execute(world, blockEntity, screen, side, player, null);
    }
}
