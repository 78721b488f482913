/*
 * Acts as the single shared entry point for a beacon plugin. It holds the global settings, the
 * loaded worlds, chunks and beacons, player data, effect definitions, economy services and menus.
 * reload() must run before most getters hold values, because it reads the YAML files, rebuilds
 * every menu and effect and picks a data storage. It then queues chunk loading on a single
 * background thread. Beacon data is cached as a world, chunk, beacon tree that is filled lazily by
 * getOrLoadChunk. Chunks are written back to per-chunk JSON files when they unload. Player data
 * goes through the chosen DataStorage.
 */
package synolin.beaconplus;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.material.Crops;
import org.jetbrains.annotations.NotNull;

import synolin.beaconplus.condition.EntityCondition;
import synolin.beaconplus.config.ListSection;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.config.Section;
import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.economy.EconomyService;
import synolin.beaconplus.economy.ItemEconomyService;
import synolin.beaconplus.economy.LevelEconomyService;
import synolin.beaconplus.economy.PlayerPointsEconomyService;
import synolin.beaconplus.economy.VaultEconomyService;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconEffectImpl;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;
import synolin.beaconplus.effects.EffectParser;
import synolin.beaconplus.effects.internal.AttributeModifierTierEffect;
import synolin.beaconplus.effects.internal.CommandExecutorTierEffect;
import synolin.beaconplus.effects.internal.CooldownReductionTierEffect;
import synolin.beaconplus.effects.internal.ExpBoostBeaconTierEffect;
import synolin.beaconplus.effects.internal.ExpGainTierEffect;
import synolin.beaconplus.effects.internal.FireControlTierEffect;
import synolin.beaconplus.effects.internal.FlyTierEffect;
import synolin.beaconplus.effects.internal.FurnaceBoostTierEffect;
import synolin.beaconplus.effects.internal.ImmortalityFieldTierEffect;
import synolin.beaconplus.effects.internal.LegacyCropBoostTierEffect;
import synolin.beaconplus.effects.internal.LegacyStupidAITierEffect;
import synolin.beaconplus.effects.internal.MagnetTierEffect;
import synolin.beaconplus.effects.internal.ModernCropBoostTierEffect;
import synolin.beaconplus.effects.internal.ModernStupidAITierEffect;
import synolin.beaconplus.effects.internal.PermissionTierEffect;
import synolin.beaconplus.effects.internal.PotionBeaconTierEffect;
import synolin.beaconplus.effects.internal.PotionDurationBoostTierEffect;
import synolin.beaconplus.effects.internal.PreventMobSpawningTierEffect;
import synolin.beaconplus.effects.internal.SaturationTierEffect;
import synolin.beaconplus.effects.internal.SpawnerBoostTierEffect;
import synolin.beaconplus.effects.internal.StupidAITierEffect;
import synolin.beaconplus.events.BeaconEffectBuyUpgradeEvent;
import synolin.beaconplus.finder.EntityFinder;
import synolin.beaconplus.finder.FlatEntityFinder;
import synolin.beaconplus.finder.LegacyEntityFinder;
import synolin.beaconplus.finder.PaperEntityFinder;
import synolin.beaconplus.gui.GUI;
import synolin.beaconplus.gui.GUIHandler;
import synolin.beaconplus.gui.GUIItem;
import synolin.beaconplus.gui.ItemConfig;
import synolin.beaconplus.gui.transition.TransitionUI;
import synolin.beaconplus.legacy.EffectConversion;
import synolin.beaconplus.legacy.LegacyManager;
import com.cryptomorin.xseries.XMaterial;
import synolin.beaconplus.particle.IParticleType;
import synolin.beaconplus.particle.ParticleAPI;
import synolin.beaconplus.range.ClassifiedRange;
import synolin.beaconplus.range.ExponentialRange;
import synolin.beaconplus.range.PercentileRange;
import synolin.beaconplus.range.Range;
import synolin.beaconplus.recipe.RawRecipe;
import synolin.beaconplus.recipe.manager.RecipeManager;
import synolin.beaconplus.storage.DataStorage;
import synolin.beaconplus.storage.FileDataStorage;
import synolin.beaconplus.storage.MySQLStorage;
import synolin.beaconplus.storage.VoidDataStorage;

/**
 * One instance, reached through getAPI(), holds all plugin state; callers never build their own.
 */
public class BeaconAPI {
    /**
     * True when the block-data Ageable class exists; the constructor then detects crops through
     * block data instead of the legacy Crops material data.
     */
    private static boolean useModern;
    static {
        // The lookup throws when the class is absent, and catching Throwable leaves useModern at
        // false instead of failing class initialisation.
        try {
            Class.forName("org.bukkit.block.data.Ageable");
            useModern = true;
        } catch (Throwable e) {}
    }
    /**
     * The order of the constants matters. The walkers break a loop when the latest result's
     * ordinal is below that loop's threshold, so STOP (0) ends the most loops and CONTINUE (4)
     * ends none.
     */
    public enum WalkResult {
        STOP, CONTINUE_WORLD, CONTINUE_BEACON_DATA, CONTINUE_BEACON_EFFECT, CONTINUE
    }
    /**
     * Callback for walkAllEffects. It gets the beacon, the effect, the tier currently selected on
     * that beacon and one effect of that tier. A null return behaves like CONTINUE.
     */
    public interface Walker {
        WalkResult walk(BeaconData beaconData, BeaconEffect effect, BeaconTier tier, BeaconTierEffect effectImpl);
    }
    /**
     * Created when the class is initialised. The constructor reads a bundled resource through
     * BeaconPlus.getPlugin(), so the plugin instance must be reachable by the time this class is
     * first used.
     */
    private static final BeaconAPI api = new BeaconAPI();
    public static BeaconAPI getAPI() {
        return api;
    }
    /**
     * Every submit and schedule call runs here. With one thread, queued tasks run one at a time in
     * submission order, which shutdownAndWait relies on.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    /**
     * Chosen in the constructor by probing which World methods exist on the running server.
     */
    private EntityFinder entityFinder;
    // === General ===
    private final Language internalLanguage = new Language("en_us", null);
    /**
     * Replaced on each reload() by a file, MySQL or void storage. Player data saves and loads all
     * go through it.
     */
    private DataStorage dataStorage;
    /**
     * Loaded from beacon.yml on reload, defaulting to 6.
     */
    private int maxScanHeight;
    /**
     * When true, getPowerData rejects any layer that has a gap.
     */
    private boolean perfectPyramidStructure;
    private boolean beamThroughSky;
    private boolean ignoreNether;
    /**
     * When true, isNotInRange treats positions below the pyramid's lowest layer as out of range.
     */
    private boolean pyramidYLimit;
    private boolean allowBreakVanilla;
    private boolean allowPlaceVanilla;
    private boolean creativeNoDupe;
    /**
     * One of the classified, exponential or percentile calculators, picked by "Range
     * Calculator.Mode" in reload().
     */
    private Range rangeCalculator;
    /**
     * Maps an effect type name used in configuration to its parser. A later registerEffect with
     * the same name replaces the earlier one.
     */
    private final Map<String, EffectParser> effectParserMap = new HashMap<>();
    // =======

    // === Instance Data ===
    private final List<Language> languageList = new ArrayList<>();
    /**
     * Cached per-player settings. Entries are added by getPlayerData and reloadPlayerData and
     * removed by unloadPlayerData, and lookups match by player UUID.
     */
    private final List<PlayerData> playerDataList = new ArrayList<>();
    /**
     * Root of the beacon cache: each WorldData holds its ChunkData list, and each chunk holds its
     * BeaconData list.
     */
    private final List<WorldData> worldDataList = new ArrayList<>();
    /**
     * Enabled effects loaded from effects.yml. Its size is the content length of the beacon menu.
     */
    private final List<BeaconEffect> beaconEffectList = new ArrayList<>();
    /**
     * Blocks that count toward a pyramid's power, each with its configured amount, rebuilt on
     * every reload.
     */
    private final List<PowerSource> powerSourceList = new ArrayList<>();
    /**
     * Economy services keyed by name. The same names select the GUI keys under "Items.Upgrade
     * Button.Economy." and are matched against tier costs by identity.
     */
    private final Map<String, EconomyService> economyServiceMap = new HashMap<>();

    private IParticleType beaconParticle;
    private Set<Player> debugPlayers = new HashSet<>();

    /**
     * Parsed from "Beacon Particle Condition". Unlike the effect condition, it is not given an
     * ALWAYS fallback.
     */
    private EntityCondition beaconParticleCondition;
    private EntityCondition beaconEffectCondition;

    /**
     * The language named by "Default Language", or null when none matches; getDefaultLanguage then
     * falls back to the bundled English language.
     */
    private Language defaultLanguage;
    private final Map<String, String> worldAliasMap = new HashMap<>();

    /**
     * Default used until reload() reads "Range Calculator.Power Source".
     */
    private PowerSourceMode powerSourceMode = PowerSourceMode.REMAINING_POWER;
    // =======

    // === Config ===
    private Section config;
    private Section beaconConfig;
    private Section effectsConfig;
    private Section guiConfig;
    private Section storageConfig;

    private String permissionOpenMenu;
    private String permissionOpenUpgrade;
    private String permissionOpenSettings;
    private String permissionUpgrade;
    private String permissionOpenLanguage;
    private String permissionBreak;
    private String permissionPlace;
    /**
     * Filled once in the constructor for every Material. isCrops reads it, and unknown materials
     * give false.
     */
    private Map<Material, Boolean> isCropsMap = new HashMap<>();

    /**
     * Checks the permission and, if it is missing, also messages the player.
     */
    public boolean hasNoPermission(Player player, String permission) {
        return hasNoPermission(player, permission, true);
    }

    public EntityCondition getBeaconEffectCondition() {
        return beaconEffectCondition;
    }

    /**
     * A null permission means the action is unrestricted, so this returns false. It returns true
     * only when a permission is configured and the player lacks it, and then sends the
     * "no-permission" language text with a "permission" placeholder.
     */
    public boolean hasNoPermission(Player player, String permission, boolean sendMessage) {
        if (permission != null && !player.hasPermission(permission)) {
            if (sendMessage) {
                player.sendMessage(Placeholder.create().putContent(Placeholder.PLAYER, player).put("permission", placeholder -> permission).replace("{language.no-permission}"));
            }
            return true;
        }
        return false;
    }

    /**
     * Default shape used until reload() reads "Beacon Area Type".
     */
    private BeaconAreaType beaconAreaType = BeaconAreaType.INFINITE_CYLINDER;
    /**
     * Chosen in the constructor together with the matching STUPID_AI parser, depending on whether
     * the Mob entity class exists.
     */
    private StupidAITierEffect.TargetSetter targetSetter;

    private boolean noDebug;
    // =======

    // === Chunk Legacy Conversions === //
    private boolean enableLegacyConversion;
    // ============================== //

    // === User Interface ===
    private GUI beaconGUI;
    private GUI upgradeGUI;
    private GUI settingsGUI;
    private GUI languageGUI;
    // ============================================
    public BeaconAPI() {
        // Registers the built-in effect parsers. Where the server API differs, a class probe picks
        // the modern or legacy implementation. The cooldown reduction effect is registered only
        // when Paper's item cooldown event class exists.
        registerEffect("COMMAND_EXECUTOR", CommandExecutorTierEffect::new);
        registerEffect("EXP_BOOST", ExpBoostBeaconTierEffect::new);
        registerEffect("FLY", FlyTierEffect::new);
        registerEffect("FURNACE_BOOST", FurnaceBoostTierEffect::new);
        if (Util.getClass("org.bukkit.block.data.BlockData").isPresent()) {
            registerEffect("CROPS_BOOST", ModernCropBoostTierEffect::new);
        } else {
            registerEffect("CROPS_BOOST", LegacyCropBoostTierEffect::new);
        }
        registerEffect("MAGNET", MagnetTierEffect::new);
        registerEffect("POTION_EFFECT", PotionBeaconTierEffect::new);
        registerEffect("POTION_DURATION_BOOST", PotionDurationBoostTierEffect::new);
        if (Util.getClass("org.bukkit.entity.Mob").isPresent()) {
            registerEffect("STUPID_AI", ModernStupidAITierEffect::new);
            targetSetter = new ModernStupidAITierEffect.ModernTargetSetter();
        } else {
            registerEffect("STUPID_AI", LegacyStupidAITierEffect::new);
            targetSetter = new LegacyStupidAITierEffect.LegacyTargetSetter();
        }
        registerEffect("SPAWNER_BOOST", SpawnerBoostTierEffect::new);
        registerEffect("FIRE_CONTROL", FireControlTierEffect::new);
        registerEffect("SATURATION", SaturationTierEffect::new);
        try {
            Class.forName("io.papermc.paper.event.player.PlayerItemCooldownEvent");
            registerEffect("COOLDOWN_REDUCTION", CooldownReductionTierEffect::new);
        } catch (ClassNotFoundException e) {
            getLogger().log(Level.INFO, "Cooldown Reduction Tier Effect is not available");
        }
        registerEffect("EXP_GAIN", ExpGainTierEffect::new);
        registerEffect("IMMORTALITY_FIELD", ImmortalityFieldTierEffect::new);
        registerEffect("PERMISSION", PermissionTierEffect::new);
        registerEffect("ATTRIBUTE_MODIFIER", AttributeModifierTierEffect::new);
        registerEffect("PREVENT_MOB_SPAWNING", PreventMobSpawningTierEffect::new);
        // Loads the bundled English language into internalLanguage, the fallback when no default
        // language is configured.
        internalLanguage.load(Section.parseToMap(new InputStreamReader(BeaconPlus.getPlugin().getResource("languages/en_us.yml"), StandardCharsets.UTF_8)));
        // Picks the entity finder by probing methods. The Paper method getNearbyLivingEntities
        // with a Location and three doubles is tried first, then getNearbyEntities with the same
        // signature, and the legacy finder is the last resort.
        try {
            World.class.getMethod("getNearbyLivingEntities", Location.class, double.class, double.class, double.class);
            entityFinder = new PaperEntityFinder();
            getLogger().log(Level.INFO, "Uses Paper Entity Finder");
        } catch (ReflectiveOperationException e) {
            try {
                World.class.getMethod("getNearbyEntities", Location.class, double.class, double.class, double.class);
                entityFinder = new FlatEntityFinder();
                getLogger().log(Level.INFO, "Uses Flat Entity Finder");
            } catch (ReflectiveOperationException e2) {
                entityFinder = new LegacyEntityFinder();
                getLogger().log(Level.INFO, "Uses Legacy Entity Finder");
            }
        }
        // Precomputes the crops flag. Non-blocks are never crops. Modern servers test whether the
        // material's block data is Ageable, and legacy servers test whether its material data
        // class is a Crops type.
        for (Material material : Material.values()) {
            if (!material.isBlock()) {
                isCropsMap.put(material, false);
            } else if (useModern) {
                isCropsMap.put(material, material.createBlockData() instanceof Ageable);
            } else {
                isCropsMap.put(material, Crops.class.isAssignableFrom(material.getData()));
            }
        }
    }

    /**
     * Uses the table built in the constructor. Any material missing from it counts as not a crop.
     */
    public boolean isCrops(Material material) {
        return isCropsMap.getOrDefault(material, false);
    }

    public Random getRandom() {
        return random;
    }

    public StupidAITierEffect.TargetSetter getTargetSetter() {
        return targetSetter;
    }

    public String getPermissionPlace() {
        return permissionPlace;
    }

    public String getPermissionBreak() {
        return permissionBreak;
    }

    public boolean isAllowBreakVanilla() {
        return allowBreakVanilla;
    }

    public boolean isAllowPlaceVanilla() {
        return allowPlaceVanilla;
    }

    public boolean isCreativeNoDupe() {
        return creativeNoDupe;
    }

    public String getPermissionOpenLanguage() {
        return permissionOpenLanguage;
    }

    public String getPermissionOpenMenu() {
        return permissionOpenMenu;
    }

    public String getPermissionOpenSettings() {
        return permissionOpenSettings;
    }

    public String getPermissionOpenUpgrade() {
        return permissionOpenUpgrade;
    }

    public String getPermissionUpgrade() {
        return permissionUpgrade;
    }

    public boolean isBeamThroughSky() {
        return beamThroughSky;
    }

    public boolean isIgnoreNether() {
        return ignoreNether;
    }

    public boolean isPyramidYLimit() {
        return pyramidYLimit;
    }

    /**
     * The name is the key used by the effect configuration. Registering a name again replaces its
     * parser and logs the name again.
     */
    public void registerEffect(String name, EffectParser parser) {
        effectParserMap.put(name, parser);
        getLogger().log(Level.INFO, "Registered Effect Parser: " + name);
    }

    public Map<String, EconomyService> getEconomyServiceMap() {
        return economyServiceMap;
    }

    /**
     * Builds the beacon item shown before a beacon has data, using the "Beacon Item.Display" map,
     * or an empty map when that key is absent, with only the player as placeholder content.
     */
    public ItemStack createBeaconEmptyItem(Player player) {
        return BeaconData.serializeEmptyItem(GUIItem.parseItem(beaconConfig.getMap("Beacon Item.Display").orElseGet(MapSection::empty),
                Placeholder.create().putContent(Placeholder.PLAYER, player)));
    }

    /**
     * Like the empty item, but the beacon is also placed in the placeholder, so the display can
     * show beacon values. The result comes from the beacon's own serializeItem.
     */
    public ItemStack getBeaconItem(Player player, BeaconData beaconData) {
        return beaconData.serializeItem(GUIItem.parseItem(beaconConfig.getMap("Beacon Item.Display").orElseGet(MapSection::empty),
                Placeholder.create().putContent(Placeholder.BEACON, beaconData).putContent(Placeholder.PLAYER, player)));
    }

    public BeaconAreaType getBeaconAreaType() {
        return beaconAreaType;
    }

    /**
     * Closes every open view of each menu that exists. The menus are null before the first reload.
     */
    private void closeAllGUIs() {
        if (beaconGUI != null) {
            beaconGUI.closeAll(handler -> true);
        }
        if (upgradeGUI != null) {
            upgradeGUI.closeAll(handler -> true);
        }
        if (languageGUI != null) {
            languageGUI.closeAll(handler -> true);
        }
        if (settingsGUI != null) {
            settingsGUI.closeAll(handler -> true);
        }
    }

    /**
     * Writes each cached player's data. A failure for one player is printed and the loop moves on
     * to the next player.
     */
    public void unloadAllPlayerData() {
        for (PlayerData playerData : playerDataList) {
            try {
                savePlayerData(playerData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the shutdown steps on the single worker thread, so they run in this order: player
     * data is saved, then chunks are saved and unloaded, then menus are closed, and last the
     * storage is closed so earlier saves can still use it. shutdown() still lets the queued tasks
     * run, and this thread waits up to 20 seconds for them.
     */
    public void shutdownAndWait() {
        submit(this::unloadAllPlayerData);
        submit(this::unloadAllChunks);
        submit(this::closeAllGUIs);
        submit(() -> {
            if (dataStorage instanceof Closeable) {
                try {
                    ((Closeable) dataStorage).close();
                } catch (IOException e) {
                    getLogger().log(Level.SEVERE, "Failed to shutdown data storage", e);
                }
            }
        });
        executorService.shutdown();
        try {
            executorService.awaitTermination(20, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {

        }
    }

    public EffectParser getEffectParser(String name) {
        return effectParserMap.get(name);
    }

    public Map<String, EffectParser> getEffectParserMap() {
        return effectParserMap;
    }

    public Section getConfig() {
        return config;
    }

    public Section getBeaconConfig() {
        return beaconConfig;
    }

    public PowerSourceMode getPowerSourceMode() {
        return powerSourceMode;
    }

    public Section getEffectsConfig() {
        return effectsConfig;
    }

    public Section getGuiConfig() {
        return guiConfig;
    }

    /**
     * Variant for walkers that may change these lists during the walk. Each loop runs from the end
     * backwards and skips an index that is no longer below the list size, so a shrinking list does
     * not throw. Only beacons in range of location are visited (all beacons with power data when
     * location is null), and only those in targetWorld, or every world when it is null.
     */
    public void walkAllEffectsSync(World targetWorld, Location location, BiFunction<BeaconData, BeaconTierEffect, WalkResult> walker) {
        WalkResult walkResult = null;
        for (int ww = worldDataList.size() - 1; ww >= 0; ww--) {
            if (ww >= worldDataList.size()) continue;
            WorldData worldData = worldDataList.get(ww);
            if (targetWorld == null || targetWorld.getUID().equals(worldData.getWorld().getUID())) {
                List<ChunkData> chunkDataList = worldData.getChunkDataList();
                for (int cc = chunkDataList.size() - 1; cc >= 0; cc--) {
                    if (cc >= chunkDataList.size()) continue;
                    List<BeaconData> beaconDataList = chunkDataList.get(cc).getBeaconDataList();
                    for (int bb = beaconDataList.size() - 1; bb >= 0; bb--) {
                        if (bb >= beaconDataList.size()) continue;
                        BeaconData beaconData = beaconDataList.get(bb);
                        if (isNotInRange(location, beaconData)) continue;
                        List<BeaconLevel> levelList = beaconData.getLevelList();
                        for (int i = levelList.size() - 1; i >= 0; i--) {
                            if (i >= levelList.size()) continue;
                            BeaconLevel beaconLevel = levelList.get(i);
                            BeaconEffect effect = beaconLevel.getEffect();
                            // Only the selected tier's effects are walked. A selected level with
                            // no tier contributes nothing.
                            if (effect.hasTier(beaconLevel.getSelectedLevel())) {
                                BeaconTier tier = effect.getTier(beaconLevel.getSelectedLevel());
                                if (tier != null) {
                                    List<BeaconTierEffect> effectList = tier.getEffectList();
                                    for (int ee = effectList.size() - 1; ee >= 0; ee--) {
                                        if (ee >= effectList.size()) continue;
                                        BeaconTierEffect beaconTierEffect = effectList.get(ee);
                                        walkResult = walker.apply(beaconData, beaconTierEffect);
                                        // Any result other than CONTINUE ends this tier's effect
                                        // loop. The checks below decide how many outer loops end
                                        // as well.
                                        if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE.ordinal()) break;
                                    }
                                }
                            }
                            // CONTINUE_BEACON_EFFECT goes on to the beacon's next level entry;
                            // lower results also leave this beacon's level loop.
                            if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_BEACON_EFFECT.ordinal()) break;
                        }
                        // CONTINUE_WORLD and STOP also leave the chunk's beacon list. The chunk
                        // loop itself has no such check and goes on to the next chunk.
                        if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_BEACON_DATA.ordinal()) break;
                    }
                }
                // Only STOP ends the loop over worlds, and this check runs after the current
                // world's chunks are done.
                if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_WORLD.ordinal()) break;
            }
        }
    }

    /**
     * Forward-order walk that also passes the effect and the selected tier to the walker. It uses
     * the same filtering and ordinal thresholds as walkAllEffectsSync, but has no guard against
     * lists changing during the walk.
     */
    public void walkAllEffects(World targetWorld, Location location, Walker walker) {
        WalkResult walkResult = null;
        for (WorldData worldData : worldDataList) {
            if (targetWorld == null || targetWorld.getUID().equals(worldData.getWorld().getUID())) {
                List<ChunkData> chunkDataList = worldData.getChunkDataList();
                for (ChunkData chunkData : chunkDataList) {
                    List<BeaconData> beaconDataList = chunkData.getBeaconDataList();
                    for (BeaconData beaconData : beaconDataList) {
                        if (isNotInRange(location, beaconData)) continue;
                        for (BeaconLevel beaconLevel : beaconData.getLevelList()) {
                            BeaconEffect effect = beaconLevel.getEffect();
                            if (effect.hasTier(beaconLevel.getSelectedLevel())) {
                                BeaconTier tier = effect.getTier(beaconLevel.getSelectedLevel());
                                if (tier != null) {
                                    for (BeaconTierEffect beaconTierEffect : tier.getEffectList()) {
                                        walkResult = walker.walk(beaconData, effect, tier, beaconTierEffect);
                                        if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE.ordinal()) {
                                            break;
                                        }
                                    }
                                }
                            }
                            if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_BEACON_EFFECT.ordinal()) break;
                        }
                        if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_BEACON_DATA.ordinal()) break;
                    }
                }
                if (walkResult != null && walkResult.ordinal() < WalkResult.CONTINUE_WORLD.ordinal()) break;
            }
        }
    }

    /**
     * A beacon with no power data is always out of range. With a null location every powered
     * beacon is in range. Otherwise the optional pyramid Y limit is applied first, and then the
     * configured area shape decides from the beacon's location and range.
     */
    private boolean isNotInRange(Location location, BeaconData beaconData) {
        BeaconPowerData powerData = beaconData.getPowerData();
        if (powerData == null) return true;
        if (location != null) {
            if (isPyramidYLimit()) {
                // Example: with the lowest pyramid layer at Y 60, a player at Y 59.5 is out of
                // range even when inside the horizontal area.
                if (location.getY() < powerData.getLowestY()) {
                    return true;
                }
            }
            return !beaconAreaType.isInRange(beaconData.getLocation(), location, beaconData.getRange());
        }
        return false;
    }

    /**
     * Pulls every chunk the server currently has loaded into the beacon cache. A chunk whose JSON
     * file fails to read throws UncheckedIOException from loadChunk, and that chunk is skipped and
     * left out of the counts.
     */
    public void loadBukkitChunks() {
        int chunkCount = 0, beaconCount = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                try {
                    beaconCount += getOrLoadChunk(world, chunk.getX(), chunk.getZ()).getBeaconDataList().size();
                    chunkCount++;
                } catch (UncheckedIOException ignored) {
                }
            }
        }
        getLogger().log(Level.INFO, "Loaded " + chunkCount + " chunks (" + beaconCount + " beacons)");
    }

    /**
     * Walks each world's chunks backwards. Spawned entities are removed before each chunk is
     * saved, which also cancels its beacon tasks. The whole cache is dropped at the end, so later
     * lookups reload chunks from disk.
     */
    public void unloadAllChunks() {
        int chunkCount = 0, beaconCount = 0;
        for (WorldData world : worldDataList) {
            List<ChunkData> chunkDataList = world.getChunkDataList();
            for (int i = chunkDataList.size() - 1; i >= 0; i--) {
                ChunkData chunkData = chunkDataList.get(i);
                for (BeaconData beaconData : chunkData.getBeaconDataList()) {
                    beaconData.removeAllEntities();
                }
                saveChunk(world.getWorld(), chunkData);
                chunkCount++;
                beaconCount += chunkData.getBeaconDataList().size();
            }
        }
        worldDataList.clear();
        getLogger().log(Level.INFO, "Unloaded " + chunkCount + " chunks (" + beaconCount + " beacons)");
    }

    public Set<Player> getDebugPlayers() {
        return debugPlayers;
    }

    public GUI getLanguageGUI() {
        return languageGUI;
    }

    public GUI getSettingsGUI() {
        return settingsGUI;
    }

    /**
     * Refuses an effect whose id is already present and returns false. Otherwise the effect is
     * appended and the call returns true.
     */
    public boolean addEffect(BeaconEffect beaconEffect) {
        if (getEffect(beaconEffect.getId()) == null) {
            beaconEffectList.add(beaconEffect);
            return true;
        }
        return false;
    }

    public boolean removeEffect(BeaconEffect beaconEffect) {
        return beaconEffectList.remove(beaconEffect);
    }

    /**
     * Linear search from the end with a bound guard. A null id matches nothing, because
     * String.equals(null) is false.
     */
    public BeaconEffect getEffect(String id) {
        for (int i = beaconEffectList.size() - 1; i >= 0; i--) {
            if (i >= beaconEffectList.size()) continue;
            BeaconEffect effect = beaconEffectList.get(i);
            if (effect.getId().equals(id)) return effect;
        }
        return null;
    }

    /**
     * Player files go in a folder under the plugin data folder, named by "Storage.File.Players
     * Directory" and defaulting to "Players".
     */
    private void initializeFileStorage() {
        this.dataStorage = new FileDataStorage(new File(BeaconPlus.getPlugin().getDataFolder(),
                storageConfig.getString("Storage.File.Players Directory").orElse("Players")));
    }

    /**
     * A missing connection key throws IllegalArgumentException, which this catch does not handle,
     * so it leaves reload(). A failed SQL connection is logged and replaced by the void storage.
     */
    private void initializeMySQLStorage() {
        MySQLStorage mySQLStorage = new MySQLStorage();
        try {
            mySQLStorage.connect(
                    storageConfig.getString("Storage.MySQL.Host").orElseThrow(() -> new IllegalArgumentException("mysql host is not defined")),
                    storageConfig.getInteger("Storage.MySQL.Port").orElseThrow(() -> new IllegalArgumentException("mysql port is not defined")),
                    storageConfig.getString("Storage.MySQL.Database Name").orElseThrow(() -> new IllegalArgumentException("mysql database name is not defined")),
                    storageConfig.getString("Storage.MySQL.Username").orElseThrow(() -> new IllegalArgumentException("mysql username is not defined")),
                    storageConfig.getString("Storage.MySQL.Password").orElseThrow(() -> new IllegalArgumentException("mysql password is not defined")),
                    storageConfig.getString("Storage.MySQL.Players Table").orElseThrow(() -> new IllegalArgumentException("mysql players table is not defined"))
            );
            this.dataStorage = mySQLStorage;
            getLogger().log(Level.INFO, "Uses MYSQL data storage");
        } catch (SQLException e) {
            getLogger().log(Level.SEVERE, "Failed to connect to MySQL server", e);
            this.dataStorage = new VoidDataStorage();
            getLogger().log(Level.INFO, "Uses VOID data storage");
        }
    }

    public EntityCondition getBeaconParticleCondition() {
        return beaconParticleCondition;
    }

    public List<BeaconEffect> getBeaconEffectList() {
        // Callers get a read-only view backed by the live list, so later additions show through
        // it.
        return Collections.unmodifiableList(beaconEffectList);
    }

    /**
     * Rebuilds all runtime state from configuration. The old storage is used for the final player
     * saves and then closed. Recipes, legacy chunks and cached chunks are unloaded before the
     * lists are cleared. Configs are read before anything that depends on them. Economy services
     * are registered before the upgrade buttons that loop over them, and effects are loaded before
     * legacy mappings look them up. Chunks are loaded again only at the end, on the worker thread.
     */
    public void reload() {
        if (dataStorage != null) {
            for (PlayerData data : playerDataList) {
                try {
                    savePlayerData(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (dataStorage instanceof Closeable) {
                try {
                    ((Closeable) dataStorage).close();
                } catch (IOException e) {
                    getLogger().log(Level.SEVERE, "Failed to close Data Storage", e);
                }
            }
        }
        // Custom recipes are unregistered through Util.sync rather than directly on this thread.
        Util.sync(RecipeManager.RECIPE_MANAGER::unregisterAllCustomRecipes);
        if (enableLegacyConversion) {
            LegacyManager.getLegacyManager().unloadAllChunks();
        }
        unloadAllChunks();
        playerDataList.clear();
        // Menus are closed on the worker thread, after any already queued tasks.
        submit(this::closeAllGUIs);
        beaconEffectList.clear();
        // Each config goes through getUpdatedConfig, so an outdated user file is replaced by the
        // bundled version before it is read.
        config = getUpdatedConfig("config.yml");
        beaconConfig = getUpdatedConfig("beacon.yml");
        effectsConfig = getUpdatedConfig("effects.yml");
        guiConfig = getUpdatedConfig("gui.yml");
        storageConfig = getUpdatedConfig("storage.yml");
        beaconParticleCondition = EntityCondition.parse(beaconConfig.getMap("Beacon Particle Condition").orElse(null));
        beaconEffectCondition = EntityCondition.parse(beaconConfig.getMap("Beacon Effect Condition").orElse(null));
        // With no effect condition configured, effects apply to every entity.
        if (beaconEffectCondition == null) {
            beaconEffectCondition = EntityCondition.ALWAYS;
        }
        powerSourceMode = beaconConfig.getEnum("Range Calculator.Power Source", PowerSourceMode.class)
                .orElse(PowerSourceMode.REMAINING_POWER);
        worldAliasMap.clear();
        // Copies each string entry of "World Alias" into worldAliasMap; keys whose value is not a
        // string are skipped.
        config.getMap("World Alias").ifPresent(section -> {
            for (String key : section.keySet()) {
                section.getString(key).ifPresent(value -> worldAliasMap.put(key, value));
            }
        });
        // valueOf throws IllegalArgumentException for a name that is not a BeaconAreaType
        // constant.
        beaconAreaType = BeaconAreaType.valueOf(beaconConfig.getString("Beacon Area Type").orElse("INFINITE_CYLINDER"));
        allowBreakVanilla = beaconConfig.getBoolean("Allow Break If Has No Effect").orElse(false);
        allowPlaceVanilla = beaconConfig.getBoolean("Allow Place If Has No Effect").orElse(false);
        creativeNoDupe = api.getConfig().getBoolean("Beacon Item.Creative No Dupe").orElse(false);

        // A permission key that is left out stays null, which hasNoPermission treats as no
        // restriction.
        permissionOpenMenu = beaconConfig.getString("Permissions.Open Menu").orElse(null);
        permissionOpenUpgrade = beaconConfig.getString("Permissions.Open Upgrade").orElse(null);
        permissionOpenSettings = beaconConfig.getString("Permissions.Open Settings").orElse(null);
        permissionOpenLanguage = beaconConfig.getString("Permissions.Open Language").orElse(null);
        permissionUpgrade = beaconConfig.getString("Permissions.Upgrade").orElse(null);
        permissionBreak = beaconConfig.getString("Permissions.Break").orElse(null);
        permissionPlace = beaconConfig.getString("Permissions.Place").orElse(null);
        File languageFolder = new File(BeaconPlus.getPlugin().getDataFolder(), "languages");
        // The English language file is saved only when the languages folder does not exist yet, so
        // files a user deleted inside an existing folder are not restored.
        if (!languageFolder.exists()) {
            languageFolder.mkdirs();
            BeaconPlus.getPlugin().saveResource("languages/en_us.yml", true);
        }
        languageList.clear();
        File[] languageFiles = languageFolder.listFiles();
        // Each .yml file becomes a language named by the file name without its four-character
        // extension, for example "de_de.yml" gives "de_de". A file that fails to read is printed
        // and skipped.
        if (languageFiles != null) for (File file : languageFiles) {
            if (file.getName().endsWith(".yml")) {
                String name = file.getName().substring(0, file.getName().length() - 4);
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    languageList.add(new Language(name, Section.parseToMap(reader)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The default language is picked by exact name among the files just loaded.
        defaultLanguage = config.getString("Default Language").flatMap(defName -> languageList.stream().filter(l -> l.getName().equals(defName)).findAny()).orElse(null);
        // Only the exact strings "FILE" and "MYSQL" select those storages; anything else, or no
        // value, gives the void storage.
        String storage = storageConfig.getString("Storage.Type").orElse("VOID");
        if (storage.equals("FILE")) {
            initializeFileStorage();
            getLogger().log(Level.INFO, "Uses FILE data storage");
        } else if (storage.equals("MYSQL")) {
            initializeMySQLStorage();
        } else {
            dataStorage = new VoidDataStorage();
            getLogger().log(Level.INFO, "Uses VOID data storage");
        }
        // If ParticleAPI.get returns null, Optional.map yields an empty result and beaconParticle
        // ends up null.
        beaconParticle = beaconConfig.getString("Beacon Particle").map(ParticleAPI::get).orElse(null);
        maxScanHeight = beaconConfig.getInteger("Max Scan Height").orElse(6);
        perfectPyramidStructure = beaconConfig.getBoolean("Perfect Pyramid Structure").orElse(true);
        beamThroughSky = beaconConfig.getBoolean("Beam Through Sky").orElse(true);
        ignoreNether = beaconConfig.getBoolean("Ignore Beam In Nether").orElse(true);
        pyramidYLimit = beaconConfig.getBoolean("Pyramid Lowest Y As Bounding Box Limit").orElse(true);
        MapSection powerSourceSection = beaconConfig.getMap("Power Sources").orElse(MapSection.empty());
        powerSourceList.clear();
        // Each key must be an XMaterial constant name supported by this server, and its value is
        // the power amount, defaulting to 0. Any failure for a key, such as an unknown name, skips
        // only that entry.
        for (String materialName : powerSourceSection.keySet()) {
            try {
                XMaterial xMaterial = XMaterial.valueOf(materialName);
                if (xMaterial.isSupported()) {
                    Material material = xMaterial.parseMaterial();
                    Double amount = powerSourceSection.getDouble(materialName).orElse(0D);
                    powerSourceList.add(new PowerSource(material, amount));
                    getLogger().log(Level.INFO, "Added power source: " + material + " (" + amount + ")");
                }
            } catch (Throwable e) {
            }
        }

        // Vault is registered only when its class is present and the service reports an economy
        // behind it. PlayerPoints needs only its class.
        if (Util.getClass("net.milkbowl.vault.economy.Economy").isPresent()) {
            VaultEconomyService service = new VaultEconomyService(config.getMap("Economy.Vault").orElseGet(MapSection::empty));
            if (service.isAvailable())
                economyServiceMap.put("Vault", service);
            else {
                getLogger().log(Level.WARNING, "Vault is installed but there is no Economy plugin installed on this server! Vault Economy is disabled...");
            }
        }
        if (Util.getClass("org.black_ixx.playerpoints.PlayerPoints").isPresent()) {
            PlayerPointsEconomyService service = new PlayerPointsEconomyService(config.getMap("Economy.PlayerPoints").orElseGet(MapSection::empty));
            economyServiceMap.put("PlayerPoints", service);
        }
        // The level economy is always available. Each key under "Economy.Item" adds one item-based
        // service under that key's name.
        economyServiceMap.put("Level", new LevelEconomyService(config.getMap("Economy.Level").orElseGet(MapSection::empty)));
        MapSection itemServices = config.getMap("Economy.Item").orElseGet(MapSection::empty);
        for (String name : itemServices.keySet()) {
            ItemEconomyService service = new ItemEconomyService(itemServices.getMap(name).orElseGet(MapSection::empty));
            economyServiceMap.put(name, service);
        }
        // CLASSIFIED is the default. Any mode other than CLASSIFIED or EXPONENTIAL falls through
        // to the percentile calculator.
        String mode = beaconConfig.getString("Range Calculator.Mode").orElse("CLASSIFIED");
        if (mode.equals("CLASSIFIED")) {
            List<ClassifiedRange.RangeClass> ranges = new ArrayList<>();
            MapSection classified = beaconConfig.getMap("Range Calculator.Classified").orElseGet(MapSection::empty);
            // Each key is an integer threshold and its value a range. For example, "4: 50" becomes
            // RangeClass(4, 50.0). Keys that fail Integer.parseInt are skipped.
            for (String key : classified.keySet()) {
                try {
                    ranges.add(new ClassifiedRange.RangeClass(Integer.parseInt(key), classified.getDouble(key).orElse(0D)));
                } catch (Throwable e) {}
            }
            rangeCalculator = new ClassifiedRange(ranges);
            getLogger().log(Level.INFO, "Uses Classified Range calculator");
        } else if (mode.equals("EXPONENTIAL")) {
            rangeCalculator = new ExponentialRange(
                    beaconConfig.getDouble("Range Calculator.Exponential.Exponent").orElse(100D),
                    beaconConfig.getDouble("Range Calculator.Exponential.Min Range").orElse(0D),
                    beaconConfig.getDouble("Range Calculator.Exponential.Max Range").orElse(500D)
            );
            getLogger().log(Level.INFO, "Uses Exponential Range calculator");
        } else {
            rangeCalculator = new PercentileRange(
                    beaconConfig.getDouble("Range Calculator.Percentile.Percentage").orElse(100D),
                    beaconConfig.getDouble("Range Calculator.Percentile.Min Range").orElse(0D),
                    beaconConfig.getDouble("Range Calculator.Percentile.Max Range").orElse(500D)
            );
            getLogger().log(Level.INFO, "Uses Percentile Range calculator");
        }
        // Maps a layout character to a button. Every menu gets all of these buttons, so a
        // character does the same thing wherever it appears in a layout. A later put with the same
        // character replaces the earlier one.
        Map<Character, GUIItem> guiItemMap = new HashMap<>();
        Character upgradeCharacter = guiConfig.getCharacter("Items.Upgrade.Layout Key").orElse(' ');
        Character languageCharacter = guiConfig.getCharacter("Items.Language.Layout Key").orElse(' ');
        MapSection buttonSection = guiConfig.getMap("Items.Language.Display").orElseGet(MapSection::empty);
        // Language button: clicking stores the chosen language for the player and opens the
        // language menu again so it redraws.
        guiItemMap.put(languageCharacter, new GUIItem((clickHandler, clickPlaceholder, e) -> {
            if (!clickPlaceholder.hasContent(Placeholder.LANGUAGE)) return;
            PlayerData playerData = getPlayerData(clickPlaceholder.get(Placeholder.PLAYER));
            if (playerData != null) {
                playerData.setLanguage(clickPlaceholder.get(Placeholder.LANGUAGE));
            }
            languageGUI.open(clickPlaceholder);
        }, (gui, placeholder) -> {
            // A fresh iterator is made for each render, and each slot with this character takes
            // the next language. When the languages run out, the language content is set to null
            // and null is returned for the remaining slots.
            Iterator<Language> languageIterator = languageList.iterator();
            return (handler, handlerPlaceholder) -> {
                if (languageIterator.hasNext()) {
                    Language language = languageIterator.next();
                    handlerPlaceholder.putContent(Placeholder.LANGUAGE, language);
                    return new ItemConfig(buttonSection, handlerPlaceholder);
                }
                handlerPlaceholder.putContent(Placeholder.LANGUAGE, null);
                return null;
            };
        }));
        MapSection upgradeButtonSection = guiConfig.getMap("Items.Upgrade.Display").orElseGet(MapSection::empty);
        MapSection upgradeButtonNotAffectedSection = guiConfig.getMap("Items.Upgrade.Not Affected").orElseGet(MapSection::empty);
        // Upgrade entry for one effect. Clicking needs an effect in the slot and the open-upgrade
        // permission. The current menu is stored as LAST_GUI so the Back button can return to it.
        guiItemMap.put(upgradeCharacter, new GUIItem((clickHandler, clickPlaceholder, e) -> {
            if (!clickPlaceholder.hasContent(Placeholder.BEACON_EFFECT))
                return;
            clickPlaceholder.putContent(Placeholder.LAST_GUI, clickHandler.getGUI());
            if (hasNoPermission(clickPlaceholder.get(Placeholder.PLAYER), getPermissionOpenUpgrade())) return;
            upgradeGUI.open(clickPlaceholder);
        }, (gui, ph) -> {
            // Only the current page of effects is iterated. The page size is the count of this
            // character in the layout, cached by getCount.
            int page = ph.get(Placeholder.PAGE);
            int ipp = getCount(ph.get(Placeholder.ITERABLE_CHARACTER), ph, gui);
            List<BeaconEffect> effectList = Util.selectPage(beaconEffectList, page, ipp);
            Iterator<BeaconEffect> beaconEffectIterator = effectList.iterator();
            return (handler, placeholder) -> {
                if (beaconEffectIterator.hasNext()) {
                    BeaconData beaconData = placeholder.get(Placeholder.BEACON);
                    BeaconEffect effect = beaconEffectIterator.next();
                    BeaconLevel level = beaconData.getLevel(effect);
                    placeholder.putContent(Placeholder.BEACON_EFFECT, effect);
                    placeholder.putContent(Placeholder.BEACON_LEVEL, level);
                    // When the selected tier's condition fails for the player, the "Not Affected"
                    // display is used, with the reason list added to a cloned placeholder so the
                    // shared one is left unchanged.
                    if (effect.hasTier(level.getSelectedLevel())) {
                        BeaconTier tier = effect.getTier(level.getSelectedLevel());
                        placeholder.putContent(Placeholder.BEACON_TIER, tier);
                        EntityCondition.Result result = tier.getCondition()
                                .accept(placeholder, placeholder.get(Placeholder.PLAYER));
                        if (!result.isSuccess()) {
                            return new ItemConfig(upgradeButtonNotAffectedSection, placeholder.clone().put("not_affected_reason_list",
                                    reasonPlaceholder -> result.getReason().getFormattedReason(0)));
                        }
                    } else {
                        placeholder.putContent(Placeholder.BEACON_TIER, null);
                    }
                    return new ItemConfig(upgradeButtonSection, placeholder);
                }
                // Slots beyond the page's effects clear the effect, level and tier content and
                // return null.
                placeholder.putContent(Placeholder.BEACON_EFFECT, null);
                placeholder.putContent(Placeholder.BEACON_LEVEL, null);
                placeholder.putContent(Placeholder.BEACON_TIER, null);
                return null;
            };
        }));
        MapSection upgradeInfoButtonSection = guiConfig.getMap("Items.Upgrade Info.Display").orElseGet(MapSection::empty);
        MapSection upgradeInfoMaxedButtonSection = guiConfig.getMap("Items.Upgrade Info.Maxed Display").orElseGet(MapSection::empty);
        // Upgrade info button: the effect comes from the placeholder, or else from the level. It
        // shows the maxed display when no tier exists above the bought level. For example, a level
        // of 3 with no tier 4 is maxed.
        guiItemMap.put(guiConfig.getCharacter("Items.Upgrade Info.Layout Key").orElse(' '),
                new GUIItem((clickHandler, clickPlaceholder, e) -> {
                }, () -> (handler, placeholder) -> {
                    BeaconLevel beaconLevel = placeholder.get(Placeholder.BEACON_LEVEL);
                    BeaconEffect effect = placeholder.get(Placeholder.BEACON_EFFECT);
                    if (effect == null) {
                        effect = beaconLevel.getEffect();
                    }
                    if (!effect.hasTier(beaconLevel.getLevel() + 1)) {
                        return new ItemConfig(upgradeInfoMaxedButtonSection, placeholder);
                    }
                    return new ItemConfig(upgradeInfoButtonSection, placeholder);
                })
        );
        MapSection languageSection = guiConfig.getMap("Items.Change Language.Display").orElseGet(MapSection::empty);
        guiItemMap.put(guiConfig.getCharacter("Items.Change Language.Layout Key").orElse(' '), new GUIItem((clickHandler, clickPlaceholder, e) -> {
            if (hasNoPermission(clickPlaceholder.get(Placeholder.PLAYER), getPermissionOpenLanguage())) return;
            languageGUI.open(clickPlaceholder);
        }, () -> (handler, placeholder) -> {
            return new ItemConfig(languageSection, placeholder);
        }));
        MapSection enabledSection = guiConfig.getMap("Items.Toggle Show Animation.Enabled").orElseGet(MapSection::empty);
        MapSection disabledSection = guiConfig.getMap("Items.Toggle Show Animation.Disabled").orElseGet(MapSection::empty);
        Character animationCharacter = guiConfig.getCharacter("Items.Toggle Show Animation.Layout Key").orElse(' ');
        // Toggles the player's animation setting. The render check uses getPlayerDataOrNull, so a
        // player with no cached data sees the enabled display without an entry being created.
        guiItemMap.put(animationCharacter, new GUIItem((clickHandler, clickPlaceholder, e) -> {
            PlayerData playerData = getPlayerData(clickPlaceholder.get(Placeholder.PLAYER));
            if (playerData != null) {
                playerData.setShowAnimation(!playerData.isShowAnimation());
            }
        }, () -> (handler, placeholder) -> {
            PlayerData playerData = getPlayerDataOrNull(placeholder.get(Placeholder.PLAYER).getUniqueId());
            if (playerData != null && !playerData.isShowAnimation()) {
                return new ItemConfig(disabledSection, placeholder);
            }
            return new ItemConfig(enabledSection, placeholder);
        }));
        MapSection particlesEnabledSection = guiConfig.getMap("Items.Toggle Show Particles.Enabled").orElseGet(MapSection::empty);
        MapSection particlesDisabledSection = guiConfig.getMap("Items.Toggle Show Particles.Disabled").orElseGet(MapSection::empty);
        animationCharacter = guiConfig.getCharacter("Items.Toggle Show Particles.Layout Key").orElse(' ');
        // Same toggle pattern as the animation button, for the player's particle setting.
        guiItemMap.put(animationCharacter, new GUIItem((clickHandler, clickPlaceholder, e) -> {
            PlayerData playerData = getPlayerData(clickPlaceholder.get(Placeholder.PLAYER));
            if (playerData != null) {
                playerData.setShowParticle(!playerData.isShowParticle());
            }
        }, () -> (handler, placeholder) -> {
            PlayerData playerData = getPlayerDataOrNull(placeholder.get(Placeholder.PLAYER).getUniqueId());
            if (playerData != null && !playerData.isShowParticle()) {
                return new ItemConfig(particlesDisabledSection, placeholder);
            }
            return new ItemConfig(particlesEnabledSection, placeholder);
        }));
        MapSection beaconParticlesEnabledSection = guiConfig.getMap("Items.Toggle Show Beacon Particles.Enabled").orElseGet(MapSection::empty);
        MapSection beaconParticlesDisabledSection = guiConfig.getMap("Items.Toggle Show Beacon Particles.Disabled").orElseGet(MapSection::empty);
        animationCharacter = guiConfig.getCharacter("Items.Toggle Show Beacon Particles.Layout Key").orElse(' ');
        // Toggles particles on the beacon itself rather than on the player, so the change is
        // stored with the beacon data.
        guiItemMap.put(animationCharacter, new GUIItem((clickHandler, clickPlaceholder, e) -> {
            BeaconData beaconData = clickPlaceholder.get(Placeholder.BEACON);
            beaconData.setShowParticles(!beaconData.isShowParticles());
        }, () -> (handler, placeholder) -> {
            BeaconData beaconData = placeholder.get(Placeholder.BEACON);
            if (beaconData.isShowParticles()) {
                return new ItemConfig(beaconParticlesEnabledSection, placeholder);
            }
            return new ItemConfig(beaconParticlesDisabledSection, placeholder);
        }));
        MapSection backSection = guiConfig.getMap("Items.Back.Display").orElseGet(MapSection::empty);
        // Back goes to the menu saved as LAST_GUI. Without one, the inventory is closed through
        // Util.sync.
        guiItemMap.put(guiConfig.getCharacter("Items.Back.Layout Key").orElse(' '),
                new GUIItem((clickHandler, clickPlaceholder, e) -> {
                    GUI lastMenu = clickPlaceholder.get(Placeholder.LAST_GUI);
                    if (lastMenu != null) {
                        lastMenu.open(clickPlaceholder);
                    } else {
                        Util.sync(() -> e.getWhoClicked().closeInventory());
                    }
                }, () -> (handler, placeholder) -> {
                    return new ItemConfig(backSection, placeholder);
                })
        );
        // One upgrade button per economy service. It buys the next tier for the effect in the
        // slot, if that tier lists a cost for this exact service instance.
        economyServiceMap.forEach((name, service) -> {
            MapSection disabledButtonSection = guiConfig.getMap("Items.Upgrade Button.Economy." + name + ".Disabled").orElseGet(MapSection::empty);
            MapSection economyButtonSection = guiConfig.getMap("Items.Upgrade Button.Economy." + name + ".Display").orElseGet(MapSection::empty);
            guiItemMap.put(guiConfig.getCharacter("Items.Upgrade Button.Economy." + name + ".Layout Key").orElse(' '),
                    new GUIItem((clickHandler, clickPlaceholder, e) -> {
                        Player player = clickPlaceholder.get(Placeholder.PLAYER);
                        if (hasNoPermission(player, getPermissionUpgrade())) return;
                        BeaconData beaconData = clickPlaceholder.get(Placeholder.BEACON);
                        BeaconEffect effect = clickPlaceholder.get(Placeholder.BEACON_EFFECT);
                        if (beaconData != null && effect != null) {
                            BeaconLevel beaconLevel = beaconData.getLevel(effect);
                            if (effect.hasTier(beaconLevel.getLevel() + 1)) {
                                BeaconTier tier = effect.getTier(beaconLevel.getLevel() + 1);
                                // The next tier's upgrade condition is checked with the beacon,
                                // effect, level, tier and player in the placeholder. On failure
                                // the reason is sent to the player and nothing is charged.
                                EntityCondition.Result result = tier.getUpgradeCondition().accept(Placeholder.create()
                                        .putContent(Placeholder.BEACON, beaconData)
                                        .putContent(Placeholder.BEACON_EFFECT, effect)
                                        .putContent(Placeholder.BEACON_LEVEL, beaconLevel)
                                        .putContent(Placeholder.BEACON_TIER, tier).putContent(Placeholder.PLAYER, player), player);
                                if (!result.isSuccess()) {
                                    player.sendMessage(result.getReason().getFormattedReason(0));
                                    return;
                                }
                                Cost originalCost = tier.getCostList().stream().filter(cost -> cost.getEconomy() == service).findAny().orElse(null);
                                if (originalCost == null) {
                                    // A tier with no cost for this service gets a cost of -1. The
                                    // check below then skips the purchase, so the button does
                                    // nothing.
                                    originalCost = new Cost(service, -1);
                                }
                                if (originalCost.getAmount() >= 0) {
                                    // If the upgrade event reports that it was cancelled, the
                                    // click ends before any balance check.
                                    if (new BeaconEffectBuyUpgradeEvent(beaconData, effect, originalCost, tier, player).callAndCheck()) return;
                                    Placeholder placeholder = clickPlaceholder.clone().putContent(Placeholder.COST, originalCost);
                                    // The balance check comes before the withdrawal, so a player
                                    // who is short is only sent the "not-enough" message.
                                    if (service.getBalance(player) >= originalCost.getAmount()) {
                                        service.withdraw(player, originalCost.getAmount());
                                        int oldLevel = beaconLevel.getLevel();
                                        beaconLevel.setLevel(beaconLevel.getLevel() + 1);
                                        // The selection follows the purchase only when the old
                                        // level was selected. For example, level 2 with selection
                                        // 2 buys tier 3 and the selection moves to 3, while
                                        // selection 1 stays at 1.
                                        if (oldLevel == beaconLevel.getSelectedLevel()) {
                                            beaconLevel.handleChangeSelectedLevel(player, beaconData, beaconLevel.getLevel());
                                        }
                                        player.sendMessage(placeholder.replace("{language.economy.upgrade}"));
                                    } else {
                                        player.sendMessage(placeholder.replace("{language.economy.not-enough}"));
                                    }
                                }
                            }
                        }
                    }, () -> (handler, placeholder) -> {
                        BeaconData beaconData = placeholder.get(Placeholder.BEACON);
                        BeaconEffect effect = placeholder.get(Placeholder.BEACON_EFFECT);
                        if (beaconData != null && effect != null) {
                            BeaconLevel beaconLevel = beaconData.getLevel(effect);
                            if (effect.hasTier(beaconLevel.getLevel() + 1)) {
                                BeaconTier tier = effect.getTier(beaconLevel.getLevel() + 1);
                                Cost originalCost = tier.getCostList().stream().filter(cost -> cost.getEconomy() == service).findAny().orElse(null);
                                if (originalCost == null) {
                                    originalCost = new Cost(service, -1);
                                }
                                // The disabled display is shown when the next tier has no cost for
                                // this service or no next tier exists. With no beacon or effect in
                                // the slot, an ItemConfig with a null section is returned.
                                if (originalCost.getAmount() < 0) {
                                    return new ItemConfig(disabledButtonSection, placeholder.clone().putContent(Placeholder.ECONOMY_SERVICE, service));
                                } else
                                    return new ItemConfig(economyButtonSection, placeholder.clone().putContent(Placeholder.ECONOMY_SERVICE, service).putContent(Placeholder.COST, originalCost));
                            } else {
                                return new ItemConfig(disabledButtonSection, placeholder.clone().putContent(Placeholder.ECONOMY_SERVICE, service));
                            }
                        }
                        return new ItemConfig(null, placeholder);
                    })
            );
        });
        MapSection otherItemsSection = guiConfig.getMap("Items.Other Items").orElseGet(MapSection::empty);
        // Each key under "Items.Other Items" is a layout character taken from its first letter,
        // for example "#border" maps '#'. Empty keys are skipped, and these buttons do nothing
        // when clicked.
        for (String otherItemKey : otherItemsSection.keySet()) {
            if (otherItemKey.isEmpty()) continue;
            Character c = otherItemKey.charAt(0);
            MapSection itemConfig = otherItemsSection.getMap(otherItemKey + ".Display").orElseGet(MapSection::empty);
            guiItemMap.put(c, new GUIItem((clickHandler, clickPlaceholder, e) -> {}, () -> (handler, placeholder) -> new ItemConfig(itemConfig, placeholder)));
        }
        MapSection nextItemConfig = guiConfig.getMap("Items.Next Page.Enabled.Display").orElseGet(MapSection::empty);
        MapSection nextFullItemConfig = guiConfig.getMap("Items.Next Page.Disabled.Display").orElseGet(MapSection::empty);
        // Next page: the page count is the ceiling of content length over page size. With 10
        // effects and 7 per page there are 2 pages, so the page index is capped at 1.
        guiItemMap.put(guiConfig.getCharacter("Items.Next Page.Layout Key").orElse(' '), new GUIItem((clickHandler, clickPlaceholder, e) -> {
            int ipp = getCount(clickPlaceholder.get(Placeholder.ITERABLE_CHARACTER), clickHandler.getPlaceholder(), clickHandler.getGUI());
            int contentLength = clickPlaceholder.get(Placeholder.CONTENT_LENGTH);
            int maxPage = contentLength % ipp == 0 ? contentLength / ipp : contentLength / ipp + 1;
            clickHandler.getPlaceholder().putContent(Placeholder.PAGE, Math.min(clickPlaceholder.get(Placeholder.PAGE) + 1, maxPage - 1));
        }, () -> (handler, placeholder) -> {
            int ipp = getCount(placeholder.get(Placeholder.ITERABLE_CHARACTER), handler.getPlaceholder(), handler.getGUI());
            int page = placeholder.get(Placeholder.PAGE);
            int contentLength = placeholder.get(Placeholder.CONTENT_LENGTH);
            int maxPage = contentLength % ipp == 0 ? contentLength / ipp : contentLength / ipp + 1;
            // The enabled look is shown only while a later page exists. On page 0 of 2, 0 + 1 < 2
            // holds, so it is enabled.
            if (page + 1 < maxPage) {
                return new ItemConfig(nextItemConfig, placeholder);
            }
            return new ItemConfig(nextFullItemConfig, placeholder);
        }));
        MapSection backItemConfig = guiConfig.getMap("Items.Previous Page.Enabled.Display").orElseGet(MapSection::empty);
        MapSection fullItemConfig = guiConfig.getMap("Items.Previous Page.Disabled.Display").orElseGet(MapSection::empty);
        guiItemMap.put(guiConfig.getCharacter("Items.Previous Page.Layout Key").orElse(' '), new GUIItem((clickHandler, clickPlaceholder, e) -> {
            // Previous page never goes below page 0, and its render shows the disabled look on
            // page 0.
            clickHandler.getPlaceholder().putContent(Placeholder.PAGE, Math.max(0, clickPlaceholder.get(Placeholder.PAGE) - 1));
        }, () -> (handler, placeholder) -> {
            if (placeholder.get(Placeholder.PAGE) - 1 >= 0) {
                return new ItemConfig(backItemConfig, placeholder);
            }
            return new ItemConfig(fullItemConfig, placeholder);
        }));
        MapSection activeSection = guiConfig.getMap("Items.Toggle Activate.Activated").orElseGet(MapSection::empty);
        MapSection disableSection = guiConfig.getMap("Items.Toggle Activate.Deactivated").orElseGet(MapSection::empty);
        MapSection lowSection = guiConfig.getMap("Items.Toggle Activate.Level Too Low").orElseGet(MapSection::empty);
        guiItemMap.put(guiConfig.getCharacter("Items.Toggle Activate.Layout Key").orElse(' '), new GUIItem((clickHandler, clickPlaceholder, e) -> {
            Player player = clickPlaceholder.get(Placeholder.PLAYER);
            BeaconData beaconData = clickPlaceholder.get(Placeholder.BEACON);
            BeaconLevel beaconLevel = clickPlaceholder.get(Placeholder.BEACON_LEVEL);
            // Left click raises the selected level and right click lowers it, clamped to the range
            // from 0 to the bought level. For example, with level 3 and selection 3, a left click
            // keeps 3.
            if (e.isLeftClick()) {
                beaconLevel.handleChangeSelectedLevel(player, beaconData,
                        Math.max(0, Math.min(beaconLevel.getSelectedLevel() + 1, beaconLevel.getLevel())));
            } else if (e.isRightClick()) {
                beaconLevel.handleChangeSelectedLevel(player, beaconData,
                        Math.max(0, Math.min(beaconLevel.getSelectedLevel() - 1, beaconLevel.getLevel())));
            }
        }, () -> (handler, placeholder) -> {
            BeaconLevel beaconLevel = placeholder.get(Placeholder.BEACON_LEVEL);
            // A level of 0 or less shows the "Level Too Low" display before the activation state
            // is checked.
            if (beaconLevel.getLevel() <= 0) {
                return new ItemConfig(lowSection, placeholder);
            } else if (!beaconLevel.isActivated()) {
                return new ItemConfig(disableSection, placeholder);
            }
            return new ItemConfig(activeSection, placeholder);
        }));
        // Language menu: its content length is the number of languages, and its iterable character
        // is the language button.
        languageGUI = new GUI(guiConfig.getString("Menus.Language.Title").orElse(""),
                readLayout(guiConfig.getList("Menus.Language.Layout").orElse(ListSection.empty()).stream().map(String::valueOf).collect(Collectors.toList())));
        languageGUI.getPlaceholder().putContent(Placeholder.CONTENT_LENGTH, languageList.size());
        languageGUI.getPlaceholder().putContent(Placeholder.ITERABLE_CHARACTER, languageCharacter);
        languageGUI.getItemMap().putAll(guiItemMap);
        // Transitions are used only when enabled. A name that is not a key in
        // TRANSITION_FACTORY_MAP gives null, the same as no transition.
        languageGUI.setTransition(guiConfig.getBoolean("Menus.Language.Transition.Enable").orElse(false) ?
                TransitionUI.TRANSITION_FACTORY_MAP.get(guiConfig.getString("Menus.Language.Transition.Animation").orElse("RANDOM")) : null);
        // The settings, upgrade and beacon menus each add a validator when opened. It closes the
        // view once the beacon is gone or marked broken, which destroyBeaconData sets.
        settingsGUI = new GUI(guiConfig.getString("Menus.Settings.Title").orElse(""),
                readLayout(guiConfig.getList("Menus.Settings.Layout").orElse(ListSection.empty()).stream().map(String::valueOf).collect(Collectors.toList()))) {
            @Override
            protected void onMenuOpen(GUIHandler handler) {
                handler.getValidatorList().add(guiHandler -> {
                    BeaconData beaconData = handler.getPlaceholder().get(Placeholder.BEACON);
                    if (beaconData == null || beaconData.isBroken()) {
                        handler.close();
                    }
                });
                super.onMenuOpen(handler);
            }
        };
        settingsGUI.getItemMap().putAll(guiItemMap);
        settingsGUI.setTransition(guiConfig.getBoolean("Menus.Settings.Transition.Enable").orElse(false) ?
                TransitionUI.TRANSITION_FACTORY_MAP.get(guiConfig.getString("Menus.Settings.Transition.Animation").orElse("RANDOM")) : null);
        upgradeGUI = new GUI(guiConfig.getString("Menus.Upgrade.Title").orElse(""),
                readLayout(guiConfig.getList("Menus.Upgrade.Layout").orElse(ListSection.empty()).stream().map(String::valueOf).collect(Collectors.toList()))) {
            @Override
            protected void onMenuOpen(GUIHandler handler) {
                handler.getValidatorList().add(guiHandler -> {
                    BeaconData beaconData = handler.getPlaceholder().get(Placeholder.BEACON);
                    if (beaconData == null || beaconData.isBroken()) {
                        handler.close();
                    }
                });
                super.onMenuOpen(handler);
            }
        };
        upgradeGUI.getItemMap().putAll(guiItemMap);
        upgradeGUI.setTransition(guiConfig.getBoolean("Menus.Upgrade.Transition.Enable").orElse(false) ?
                TransitionUI.TRANSITION_FACTORY_MAP.get(guiConfig.getString("Menus.Upgrade.Transition.Animation").orElse("RANDOM")) : null);
        beaconGUI = new GUI(guiConfig.getString("Menus.Beacon.Title").orElse(""),
                readLayout(guiConfig.getList("Menus.Beacon.Layout").orElse(ListSection.empty()).stream().map(String::valueOf).collect(Collectors.toList()))) {
            @Override
            protected void onMenuOpen(GUIHandler handler) {
                handler.getValidatorList().add(guiHandler -> {
                    BeaconData beaconData = handler.getPlaceholder().get(Placeholder.BEACON);
                    if (beaconData == null || beaconData.isBroken()) {
                        handler.close();
                    }
                });
                super.onMenuOpen(handler);
            }
        };
        // The beacon menu pages through effects with the upgrade character. Its content length is
        // set further down, once the effects are loaded.
        beaconGUI.getPlaceholder().putContent(Placeholder.ITERABLE_CHARACTER, upgradeCharacter);
        beaconGUI.getItemMap().putAll(guiItemMap);
        beaconGUI.setTransition(guiConfig.getBoolean("Menus.Beacon.Transition.Enable").orElse(false) ?
                TransitionUI.TRANSITION_FACTORY_MAP.get(guiConfig.getString("Menus.Beacon.Transition.Animation").orElse("RANDOM")) : null);

        enableLegacyConversion = config.getBoolean("Legacy Conversion.Enable").orElse(false);
        MapSection beaconEffects = effectsConfig.getMap("Effects").orElseGet(MapSection::empty);
        // Each key under "Effects" is built into an effect. Disabled ones are skipped, and enabled
        // ones are added directly, without the duplicate check of addEffect.
        for (String effectName : beaconEffects.keySet()) {
            BeaconEffectImpl implementation = new BeaconEffectImpl(effectName,
                    beaconEffects.getMap(effectName).orElseGet(MapSection::empty)
            );
            if (!implementation.isEnabled()) continue;
            beaconEffectList.add(implementation);
            getLogger().log(Level.INFO, "Loaded effect: " + effectName);
        }
        beaconGUI.getPlaceholder().putContent(Placeholder.CONTENT_LENGTH, beaconEffectList.size());
        Map<String, EffectConversion> effectConversionMap = LegacyManager.getLegacyManager().getEffectConversionMap();
        // The shared conversion map is emptied on every reload and refilled only when legacy
        // conversion is enabled.
        effectConversionMap.clear();
        if (enableLegacyConversion) {
            // Each mapping key points to a new effect, looked up by id among the effects just
            // loaded, and to level pairs. For example, "1: 2" maps old level 1 to new level 2.
            // Entries with a non-integer key or value are skipped.
            for (String key : config.getMap("Legacy Conversion.Effect Mapping")
                    .orElseGet(MapSection::empty).keySet()) {
                MapSection effectSection = config.getMap("Legacy Conversion.Effect Mapping." + key).orElse(null);
                if (effectSection != null) {
                    EffectConversion conversion = new EffectConversion(getEffect(
                            effectSection.getString("New Effect").orElse(null)));
                    MapSection section = effectSection.getMap("Level Mapping").orElse(null);
                    if (section != null) for (String levelInt : section.keySet()) {
                        try {
                            Integer level = section.getInteger(levelInt).orElse(null);
                            if (level == null) continue;
                            conversion.getLevelMap().put(Integer.parseInt(levelInt), level);
                        } catch (Throwable e) {}
                    }
                    effectConversionMap.put(key, conversion);
                }
            }
        }
        MapSection recipes = beaconConfig.getMap("Beacon Item.Recipes").orElse(MapSection.empty());
        // Only the first recipe found whose result is a beacon is unregistered, through Util.sync.
        if (beaconConfig.getBoolean("Vanilla Beacon Item.Disable Recipe").orElse(false)) {
            Util.sync(() -> {
                getLogger().log(Level.INFO, "Unregistering Vanilla Beacon Recipe");
                Iterator<Recipe> recipeIterator = Bukkit.recipeIterator();
                while (recipeIterator.hasNext()) {
                    Recipe recipe = recipeIterator.next();
                    if (recipe.getResult().getType() == Material.BEACON) {
                        RecipeManager.RECIPE_MANAGER.unregisterRecipe(recipe);
                        break;
                    }
                }
            });
        }
        // Each recipe section is registered through Util.sync. A key whose value is not a map
        // passes null to RawRecipe.fromConfig.
        for (String key : recipes.keySet()) {
            Section section = recipes.getMap(key).orElse(null);
            Util.sync(() -> {
                getLogger().log(Level.INFO, "Registering recipe: " + key);
                RecipeManager.RECIPE_MANAGER.registerRecipe(RawRecipe.fromConfig(section));
            });
        }
        // Reads stored data again for everyone online. A player with no stored data gets no entry
        // here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                reloadPlayerData(player);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Chunk loading is handed from Util.sync to the worker thread, so it is queued behind the
        // close-menus task submitted earlier in reload().
        Util.sync(() -> submit(() -> {
            loadBukkitChunks();
            if (enableLegacyConversion) {
                LegacyManager.getLegacyManager().loadAllChunks();
            }
        }));
    }

    public Map<String, String> getWorldAliasMap() {
        return worldAliasMap;
    }

    public boolean isEnableLegacyConversion() {
        return enableLegacyConversion;
    }

    /**
     * Returns the number of slots for the iterable character. The count is stored in the
     * placeholder on the first call and reused after that, so a menu counts its layout once per
     * placeholder.
     */
    private int getCount(Character iterableCharacter, Placeholder placeholder, GUI gui) {
        int ipp;
        if (placeholder.hasContent(Placeholder.CONTENT_PER_PAGE)) {
            ipp = placeholder.get(Placeholder.CONTENT_PER_PAGE);
        } else {
            ipp = gui.count(iterableCharacter);
            placeholder.putContent(Placeholder.CONTENT_PER_PAGE, ipp);
        }
        return ipp;
    }

    /**
     * Turns layout rows into a flat array of 9 characters per row. Short rows are padded with
     * spaces and longer rows are cut off. For example, ["#####", "ab"] gives 18 characters, with
     * "ab" followed by seven spaces.
     */
    private static char[] readLayout(List<String> layout) {
        char[] array = new char[layout.size() * 9];
        for (int y = 0; y < layout.size(); y++) {
            String line = layout.get(y);
            for (int x = 0; x < 9; x++) {
                if (x < line.length()) {
                    array[y*9+x] = line.charAt(x);
                } else {
                    array[y*9+x] = ' ';
                }
            }
        }
        return array;
    }

    /**
     * Returns the user's config unless the bundled copy has a different "Configuration Version",
     * compared without case. For example, with bundled "3" and user "2", the user file is renamed
     * to "2-config.yml", the bundled content is written in its place and returned. A missing
     * version counts as "old" on both sides.
     */
    public Section getUpdatedConfig(String configName) {
        File dataFolder = BeaconPlus.getPlugin().getDataFolder();
        dataFolder.mkdirs();
        File configFile = new File(dataFolder, configName);
        // A missing file is first replaced by the bundled copy. The version comparison below then
        // finds the versions equal and returns that copy.
        if (!configFile.exists()) {
            BeaconPlus.getPlugin().saveResource(configName, true);
        }
        Section newSection = Util.runtimeSuppress(() -> Section.parseToMap(
                new InputStreamReader(BeaconPlus.getPlugin().getResource(configName), StandardCharsets.UTF_8)), "Failed to read " + configName);
        Section oldSection;
        boolean update = false;
        if (configFile.exists()) {
            oldSection = Util.runtimeSuppress(() -> Section.readToMap(configFile), "Failed to read " + configFile);
            String oldVersion = oldSection.getString("Configuration Version").orElse("old");
            if (!newSection.getString("Configuration Version").orElse("old").equalsIgnoreCase(oldVersion)) {
                update = true;
                configFile.renameTo(new File(dataFolder, oldVersion + "-" + configName));
            }
        } else {
            oldSection = newSection;
        }
        if (update) {
            try (FileWriter writer = new FileWriter(configFile)) {
                writer.write(Section.toString(newSection));
            } catch (IOException e) {
                throw new RuntimeException("Failed to update " + configFile, e);
            }
            return newSection;
        } else {
            return oldSection;
        }
    }

    public IParticleType getBeaconParticle() {
        return beaconParticle;
    }

    public GUI getBeaconGUI() {
        return beaconGUI;
    }

    public GUI getUpgradeGUI() {
        return upgradeGUI;
    }

    public Range getRangeCalculator() {
        return rangeCalculator;
    }

    public boolean isPerfectPyramidStructure() {
        return perfectPyramidStructure;
    }

    public int getMaxScanHeight() {
        return maxScanHeight;
    }

    public List<PowerSource> getPowerSourceList() {
        return powerSourceList;
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public EntityFinder getEntityFinder() {
        return entityFinder;
    }

    /**
     * The wrapper catches and logs every Throwable, so the returned Future completes normally even
     * when the task fails.
     */
    public Future<?> submit(Runnable runnable) {
        return executorService.submit(() -> {
            try {
                runnable.run();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Failed to run task", e);
            }
        });
    }

    public ScheduledFuture<?> schedule(@NotNull Runnable command, long delay, @NotNull TimeUnit unit) {

        return executorService.schedule(() -> {
            try {
                command.run();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Failed to run task", e);
            }
        }, delay, unit);
    }

    /**
     * Catching inside the task matters here: an exception escaping a fixed-rate task would stop
     * all its later runs.
     */
    public ScheduledFuture<?> scheduleAtFixedRate( @NotNull Runnable command, long initialDelay, long period, @NotNull TimeUnit unit) {
        return executorService.scheduleAtFixedRate(() -> {
            try {
                command.run();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Failed to run task", e);
            }
        }, initialDelay, period, unit);
    }

    public Logger getLogger() {
        return BeaconPlus.getPlugin().getLogger();
    }

    public Language getInternalLanguage() {
        return internalLanguage;
    }

    public Language getDefaultLanguage() {
        return defaultLanguage == null ? internalLanguage : defaultLanguage;
    }

    public List<Language> getLanguageList() {
        return languageList;
    }

    /**
     * Creates and starts a new beacon entry at the block position, in the chunk given by the block
     * coordinates shifted right by 4. For example, x = -1 gives chunk -1. Unlike getBeaconData, it
     * does not look for an existing entry first.
     */
    public BeaconData createBeaconData(Location location) {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        ChunkData chunkData = getOrLoadChunk(location.getWorld(), x >> 4, z >> 4);
        BeaconData beaconData = new BeaconData(chunkData, location.getWorld(), x, y, z);
        chunkData.getBeaconDataList().add(beaconData);
        initializeBeaconData(beaconData);
        return beaconData;
    }

    /**
     * Searches only what is already cached. It never loads a chunk or creates an entry, so it
     * returns null for a beacon in a chunk that is not cached.
     */
    public BeaconData syncGetBeaconData(Location location) {
        int chunkX = location.getBlockX() >> 4;
        int chunkZ = location.getBlockZ() >> 4;
        for (int i = worldDataList.size()-1; i >= 0; i--) {
            WorldData worldData = worldDataList.get(i);
            if (worldData.getWorld().getUID().equals(location.getWorld().getUID())) {
                for (int j = worldData.getChunkDataList().size()-1; j >= 0; j--) {
                    ChunkData chunkData = worldData.getChunkDataList().get(j);
                    if (chunkData.getX() == chunkX && chunkData.getZ() == chunkZ) {
                        for (int k = chunkData.getBeaconDataList().size() - 1; k >= 0; k--) {
                            BeaconData beaconData = chunkData.getBeaconDataList().get(k);
                            if (beaconData.getX() == location.getBlockX() && beaconData.getY() == location.getBlockY() && beaconData.getZ() == location.getBlockZ()) {
                                return beaconData;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether a missing entry is created depends on "Vanilla Beacon Item.Disable Vanilla".
     */
    public BeaconData getBeaconData(Location location) {
        return getBeaconData(location, getBeaconConfig().getBoolean("Vanilla Beacon Item.Disable Vanilla").orElse(false));
    }

    /**
     * Loads the chunk if needed and matches on exact block coordinates. Without create, an unknown
     * position returns null; with it, a new entry is added and its tasks are started.
     */
    public BeaconData getBeaconData(Location location, boolean create) {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        ChunkData chunkData = getOrLoadChunk(location.getWorld(), x >> 4, z >> 4);
        for (BeaconData data : chunkData.getBeaconDataList()) {
            if (data.getX() == x && data.getY() == y && data.getZ() == z) {
                return data;
            }
        }
        if (create) {
            BeaconData beaconData = new BeaconData(chunkData, location.getWorld(), x, y, z);
            chunkData.getBeaconDataList().add(beaconData);
            initializeBeaconData(beaconData);
            return beaconData;
        } else {
            return null;
        }
    }

    /**
     * Marks the beacon broken first, which makes open menus close through their validators. It
     * then removes the beacon from its chunk and stops its tasks and entities.
     */
    public void destroyBeaconData(BeaconData data) {
        data.setBroken(true);
        data.getChunkData().getBeaconDataList().remove(data);
        cancelBeaconData(data);
    }

    /**
     * A chunk not yet cached is read from disk, or created empty, and added to its world's list.
     * loadChunk's UncheckedIOException passes through here.
     */
    public ChunkData getOrLoadChunk(World bukkitWorld, int x, int z) {
        WorldData worldData = getOrLoadWorld(bukkitWorld);
        for (ChunkData chunkData : worldData.getChunkDataList()) {
            if (chunkData.getX() == x && chunkData.getZ() == z) {
                return chunkData;
            }
        }
        ChunkData chunkData = loadChunk(bukkitWorld, x, z);
        worldData.getChunkDataList().add(chunkData);
        return chunkData;
    }

    /**
     * Worlds are matched by UID. A new, empty WorldData is added when none matches.
     */
    public WorldData getOrLoadWorld(World bukkitWorld) {
        for (WorldData worldData : worldDataList) {
            if (worldData.getWorld().getUID().equals(bukkitWorld.getUID())) {
                return worldData;
            }
        }
        WorldData worldData = new WorldData(bukkitWorld);
        worldDataList.add(worldData);
        return worldData;
    }

    /**
     * Saves and drops the matching chunk. When the world has no cached chunks left, its entry is
     * dropped too, including one that getOrLoadWorld has just created.
     */
    public void unloadChunk(World bukkitWorld, int x, int z) {
        WorldData worldData = getOrLoadWorld(bukkitWorld);
        List<ChunkData> chunkDataList = worldData.getChunkDataList();
        for (int i = chunkDataList.size() - 1; i >= 0; i--) {
            ChunkData chunkData = chunkDataList.get(i);
            if (chunkData.getX() == x && chunkData.getZ() == z) {
                for (BeaconData data : chunkData.getBeaconDataList()) {
                    data.removeAllEntities();
                }
                saveChunk(bukkitWorld, chunkData);
                chunkDataList.remove(i);
                break;
            }
        }
        if (chunkDataList.isEmpty()) {
            worldDataList.remove(worldData);
        }
    }

    /**
     * Writes the chunk to BeaconData/x.z.json inside the world folder. For example, chunk (3, -2)
     * goes to "3.-2.json". A chunk with no beacons deletes its file instead.
     */
    public void saveChunk(World bukkitWorld, ChunkData chunkData) {
        File file = new File(bukkitWorld.getWorldFolder(), "BeaconData/" + chunkData.getX() + "." + chunkData.getZ() + ".json");
        List<BeaconData> beaconDataList = chunkData.getBeaconDataList();
        if (beaconDataList.isEmpty()) {
            file.delete();
        } else {
            MapSection map = new MapSection();
            ListSection beaconDataSectionList = new ListSection();
            for (BeaconData beaconData : beaconDataList) {
                MapSection entrySection = new MapSection();
                beaconData.serialize(entrySection);
                beaconDataSectionList.add(entrySection);
                // Saving also cancels each beacon's tasks and entities, so a chunk that stays
                // cached after a save has stopped beacons.
                cancelBeaconData(beaconData);
            }
            map.set("Beacons", beaconDataSectionList);
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(gson.toJson(map, HashMap.class));
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Failed to save chunk " + bukkitWorld.getName() + " " + chunkData.getX() + " " + chunkData.getZ(), e);
            }
        }
    }

    /**
     * Starts the beacon's tasks. It is called for every entry that is created or loaded from disk.
     */
    protected void initializeBeaconData(BeaconData data) {
        data.runTasks();
    }

    protected void cancelBeaconData(BeaconData data) {
        data.cancelTasks();
        List<LivingEntity> livingEntityList = data.getEntityList();
        // Walks the list from the end, so indices stay valid if handleRemoveEntity shrinks it.
        for (int i = livingEntityList.size() - 1; i >= 0; i--) {
            data.handleRemoveEntity(livingEntityList.get(i));
        }
    }

    /**
     * No file, or a file whose JSON parses to null, gives an empty chunk. List items that are not
     * maps are skipped, and each loaded beacon has its tasks started at once. A read failure is
     * logged and rethrown as UncheckedIOException.
     */
    public ChunkData loadChunk(World bukkitWorld, int x, int z) {
        File file = new File(bukkitWorld.getWorldFolder(), "BeaconData/" + x + "." + z + ".json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Map map = gson.fromJson(reader, Map.class);
                if (map == null) return new ChunkData(x, z);
                ListSection list = new MapSection(map).getList("Beacons").orElse(ListSection.empty());
                ChunkData chunkData = new ChunkData(x, z);
                for (int i = 0; i < list.size(); i++) {
                    MapSection data = list.getMap(i).orElse(null);
                    if (data != null) {
                        BeaconData beaconData = new BeaconData(chunkData, bukkitWorld);
                        beaconData.deserialize(data);
                        chunkData.getBeaconDataList().add(beaconData);
                        initializeBeaconData(beaconData);
                    }
                }
                return chunkData;
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Failed to load chunk " + bukkitWorld.getName() + " " + x + " " + z);
                throw new UncheckedIOException(e);
            }
        }
        return new ChunkData(x, z);
    }

    @SneakyThrows
    public void savePlayerData(PlayerData playerData) {
        MapSection section = new MapSection();
        playerData.serialize(section);
        dataStorage.writePlayerData(playerData.getPlayer().getUniqueId(), Section.toString(section).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Saves and then removes the first entry whose UUID matches. Nothing happens for a player with
     * no entry.
     */
    public void unloadPlayerData(Player player) {
        for (int i = playerDataList.size()-1; i >= 0; i--) {
            if (i < playerDataList.size()) {
                PlayerData playerData = playerDataList.get(i);
                if (playerData.getPlayer().getUniqueId().equals(player.getUniqueId())) {
                    savePlayerData(playerData);
                    playerDataList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Without stored data it returns without creating an entry. An existing entry takes the new
     * Player object, as after a rejoin, and is filled from the stored data; otherwise a new entry
     * is created and added.
     */
    @SneakyThrows
    public void reloadPlayerData(Player player) {
        byte[] data = dataStorage.readPlayerData(player.getUniqueId());
        if (data == null) return;
        for (int i = playerDataList.size()-1; i >= 0; i--) {
            if (i < playerDataList.size()) {
                PlayerData playerData = playerDataList.get(i);
                if (playerData.getPlayer().getUniqueId().equals(player.getUniqueId())) {
                    playerData.setPlayer(player);
                    playerData.deserialize(Section.parseToMap(new StringReader(new String(data, StandardCharsets.UTF_8))));
                    return;
                }
            }
        }
        PlayerData playerData = new PlayerData(player);
        playerData.deserialize(Section.parseToMap(new StringReader(new String(data, StandardCharsets.UTF_8))));
        playerDataList.add(playerData);
    }

    /**
     * Always returns an entry: when no UUID matches, or the search throws, a new entry is created
     * and cached.
     */
    public PlayerData getPlayerData(Player player) {
        try {
            for (int i = playerDataList.size()-1; i >= 0; i--) {
                if (i < playerDataList.size()) {
                    PlayerData playerData = playerDataList.get(i);
                    if (playerData.getPlayer().getUniqueId().equals(player.getUniqueId())) {
                        return playerData;
                    }
                }
            }
        } catch (Throwable e) {

        }
        PlayerData playerData = new PlayerData(player);
        playerDataList.add(playerData);
        return playerData;
    }

    /**
     * Never creates an entry, and returns null both when none matches and when the search throws.
     */
    public PlayerData getPlayerDataOrNull(UUID uuid) {
        try {
            for (int i = playerDataList.size()-1; i >= 0; i--) {
                if (i < playerDataList.size()) {
                    PlayerData playerData = playerDataList.get(i);
                    if (playerData.getPlayer().getUniqueId().equals(uuid)) {
                        return playerData;
                    }
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns block types from the location's Y up to the world's max height, or an empty list
     * when the chunk is not loaded. The given Location is moved in place, so afterwards its Y is
     * the last height scanned. For example, Y 64 with a max height of 256 gives 192 entries.
     */
    public List<Material> getBeaconLineOfSight(Location location) {
        List<Material> listOfVerticalBlock = new ArrayList<>();
        if (location.getWorld().isChunkLoaded(location.getBlockX() >> 4, location.getBlockZ() >> 4)) {
            int maxy = location.getWorld().getMaxHeight();
            for (int y = location.getBlockY(); y < maxy; y++) {
                location.setY(y);
                listOfVerticalBlock.add(location.getBlock().getType());
            }
        }
        return listOfVerticalBlock;
    }

    /**
     * Finds the configured power source for a block type, searching from the end, or returns null
     * when the block gives no power.
     */
    public PowerSource getBlockPower(Material material) {
        for (int i = powerSourceList.size()-1; i >= 0; i--) {
            if (i < powerSourceList.size()) {
                PowerSource ps = powerSourceList.get(i);
                if (ps.getMaterial() == material) return ps;
            }
        }
        return null;
    }

    /**
     * Linear search by material within per-layer or total counts. Each list holds at most one
     * entry per material.
     */
    private PowerSource.Data quickLookUp(List<PowerSource.Data> data, Material material) {
        for (int i = 0; i < data.size(); i++) {
            PowerSource.Data d = data.get(i);
            if (d.getPowerSource().getMaterial() == material) return d;
        }
        return null;
    }

    /**
     * Scans the pyramid layer by layer below the beacon. Layer L lies at y - L and covers (2L + 1)
     * squared blocks, so layer 1 is 3 by 3 and layer 2 is 5 by 5. Only layers below pyramidRange
     * are scanned, so a range of 5 allows 4 layers. Blocks in unloaded chunks are skipped, neither
     * counting nor breaking a layer. The result holds the lowest accepted layer's Y, or
     * Integer.MAX_VALUE when no layer was found.
     */
    public BeaconPowerData getPowerData(Location location, int pyramidRange, boolean perfectPyramid) {
        int lowestY = Integer.MAX_VALUE;
        List<PowerSource.Data> dataList = new ArrayList<>();
        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        int currentLayer = 1;
        while (currentLayer < pyramidRange) {
            int effectiveY = y - currentLayer;
            // With a perfect pyramid, a layer is counted separately and merged only if it has no
            // gaps.
            List<PowerSource.Data> dataChunk = perfectPyramid ? new ArrayList<>() : null;
            boolean broken = false;
            boolean foundValidLayer = false;
            for (int px = -currentLayer; px <= currentLayer && !broken; px++) {
                for (int pz = -currentLayer; pz <= currentLayer; pz++) {
                    if (world.isChunkLoaded((x + px) >> 4, (z + pz) >> 4)) {
                        Material material = new Location(world, x + px, effectiveY, z + pz).getBlock().getType();
                        PowerSource source = getBlockPower(material);
                        if (source != null) {
                            foundValidLayer = true;
                            // without a perfect pyramid, blocks are counted straight into the total
                            if (dataChunk == null) {
                                PowerSource.Data data = quickLookUp(dataList, material);
                                if (data == null) {
                                    dataList.add(source.create(1));
                                } else {
                                    data.setAmount(data.getAmount() + 1);
                                }
                            } else {
                                PowerSource.Data data = quickLookUp(dataChunk, material);
                                if (data == null) {
                                    dataChunk.add(source.create(1));
                                } else {
                                    data.setAmount(data.getAmount() + 1);
                                }
                            }
                        } else if (perfectPyramid) {
                            // A block that is not a power source ends a perfect layer. The break
                            // leaves the pz loop, and the !broken condition stops the px loop.
                            broken = true;
                            break;
                        }
                    }
                }
            }
            // A broken layer's counts are discarded rather than merged. For example, a 5-by-5
            // layer with one wrong block adds nothing.
            if (dataChunk != null && !broken) {
                for (PowerSource.Data data : dataChunk) {
                    PowerSource.Data source = quickLookUp(dataList, data.getPowerSource().getMaterial());
                    if (source == null) {
                        dataList.add(data);
                    } else {
                        source.setAmount(data.getAmount() + source.getAmount());
                    }
                }
            }
            // Stop at a layer without any power source or with a gap
            if (!foundValidLayer || broken)
                break;
            // Without a perfect pyramid, a layer with holes still counts as long as it has at
            // least one power block.
            lowestY = effectiveY;
            currentLayer++;
        }
        return new BeaconPowerData(lowestY, dataList);
    }
}
