/*
 * Holds the live state of one beacon block: its coordinates, its effect levels, optional overrides
 * for power, range and closed state, and the entities it currently affects. runTasks starts three
 * Bukkit timers one second apart. They refresh powerData, then entityStream (sized by getRange,
 * which uses that power), then the closed and broken flags. A separate Task calls tick every 1000
 * ms. tick compares entityStream with entityList to fire leave and join events and apply effects,
 * removes the beacon once it is broken, and draws particles. State round-trips through a Section
 * with serialize/deserialize, or through an item's NBT data without coordinates.
 */
package synolin.beaconplus;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.config.Section;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;
import synolin.beaconplus.events.BeaconEffectGiveEvent;
import synolin.beaconplus.events.BeaconEffectTakeEvent;
import synolin.beaconplus.events.BeaconEntityJoinEvent;
import synolin.beaconplus.events.BeaconEntityLeaveEvent;
import synolin.beaconplus.gui.NBTUtil;
import synolin.beaconplus.particle.IParticleType;

public class BeaconData {

  private final ChunkData chunkData;
  private final World world;
  private final List<LivingEntity> entityList = new ArrayList<>();
  /**
   * Levels whose effect id resolved to a registered BeaconEffect. getLevel can append zero-level
   * entries here.
   */
  private final List<BeaconLevel> bakedLevelList = new ArrayList<>();
  /**
   * Levels read from data whose effect id the API did not know. They are kept only so that
   * serializeData writes them back unchanged.
   */
  private final List<BeaconLevel.Raw> missingLevelList = new ArrayList<>();
  private BeaconPowerData powerData;
  /**
   * The three overridden* fields use null to mean "not overridden". Any non-null value replaces
   * the computed range, power or closed state.
   */
  private Double overriddenRange;
  private Integer overriddenPower;
  private Boolean overriddenClosedState;
  private boolean showParticles = true;
  private int x;
  private int y;
  private int z;
  private boolean closed;
  private boolean broken;
  /**
   * Latest entity scan written by syncTickEntities, or null while the beacon is closed or broken.
   * tick copies it and never changes it in place.
   */
  private List<LivingEntity> entityStream;
  private BukkitTask syncPowerTask,
      syncEntitiesTask,
      syncClosedStateTask;
  private Task asyncTask;

  public BeaconData(ChunkData chunkData, World world) {
    this.chunkData = chunkData;
    this.world = world;
  }

  public BeaconData(ChunkData chunkData, World world, int x, int y, int z) {
    this.chunkData = chunkData;
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public boolean isEmpty() {
    // Only bakedLevelList counts, so a beacon whose only levels belong to unknown effects is still
    // reported as empty.
    for (int i = bakedLevelList.size() - 1; i >= 0; --i) {
      if (bakedLevelList.get(i).getLevel() > 0) return false;
    }
    return true;
  }

  public void runTasks() {
    // Acts as the "already started" flag. cancelTasks does not null the fields, so after a cancel
    // this method returns here and schedules nothing.
    if (syncPowerTask != null) return;
    BukkitScheduler scheduler = Bukkit.getScheduler();
    BeaconPlus plugin = BeaconPlus.getPlugin();
    if (!plugin.isEnabled()) return;
    // The offsets 0, 3 and 5 ticks stagger the refreshes within each 20-tick period, so power is
    // updated before the entity scan that depends on the range derived from it.
    syncPowerTask = scheduler.runTaskTimer(plugin, this::syncTickPower, 0, 20);
    syncEntitiesTask = scheduler.runTaskTimer(plugin, this::syncTickEntities, 3, 20);
    syncClosedStateTask = scheduler.runTaskTimer(plugin, this::syncTickClosedState, 5, 20);
    asyncTask =
        new Task() {
          @Override
          public void run() {
            BeaconData.this.tick();
          }
        };
    asyncTask.schedule(0, 1000, TimeUnit.MILLISECONDS);
  }

  public void cancelTasks() {
    if (syncPowerTask != null) {
      syncPowerTask.cancel();
    }
    if (syncEntitiesTask != null) {
      syncEntitiesTask.cancel();
    }
    if (syncClosedStateTask != null) {
      syncClosedStateTask.cancel();
    }
    if (asyncTask != null) {
      asyncTask.cancel();
    }
  }

  public Location getLocation() {
    // Adds 0.5 on x and z to centre on the block, while y stays at the block's base. All range
    // checks and particle shapes measure from this point.
    return new Location(world, x + 0.5, y, z + 0.5);
  }

  public BeaconLevel getLevel(BeaconEffect effect) {
    if (effect == null) return null;
    for (BeaconLevel level : bakedLevelList) {
      if (level.getEffect().getId().equals(effect.getId())) {
        return level;
      }
    }
    // An unknown effect is looked up by id and, if absent, a zero-level entry is appended and
    // returned. Calling this therefore grows the list, but zero levels are still ignored by
    // isEmpty and serialization.
    BeaconLevel level = new BeaconLevel(new BeaconLevel.Raw(effect.getId(), 0, 0), effect);
    bakedLevelList.add(level);
    return level;
  }

  public static boolean isEmpty(byte[] bytes) {
    // Null or zero-length data counts as empty. Otherwise the UTF-8 text is parsed and the beacon
    // is non-empty as soon as any effects.<key>.level is above 0.
    if (bytes == null || bytes.length <= 0) return true;
    MapSection section =
        Section.parseToMap(
                new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8))
            .getMap("effects")
            .orElseGet(MapSection::empty);
    for (String key : section.keySet()) {
      if (section.getInteger(key + ".level").orElse(0) > 0) return false;
    }
    return true;
  }

  public void deserialize(Section section) {
    // Coordinates are required. A missing one throws before any effect data is read, so the object
    // keeps its old levels.
    this.x =
        section.getInteger("x").orElseThrow(() -> new IllegalArgumentException("invalid x"));
    this.y =
        section.getInteger("y").orElseThrow(() -> new IllegalArgumentException("invalid y"));
    this.z =
        section.getInteger("z").orElseThrow(() -> new IllegalArgumentException("invalid z"));
    deserializeData(section);
  }

  private void deserializeData(Section section) {
    this.customName = section.getString("customName").orElse(null);
    this.overriddenPower = section.getInteger("overriddenPower").orElse(null);
    this.overriddenRange = section.getDouble("overriddenRange").orElse(null);
    this.overriddenClosedState = section.getBoolean("overriddenClosedState").orElse(null);
    this.showParticles = section.getBoolean("showParticles").orElse(true);
    // Both lists are cleared first, so loading replaces all levels rather than merging. Each
    // effect key then goes to the baked list or the missing list depending on whether getEffect
    // finds it.
    this.bakedLevelList.clear();
    this.missingLevelList.clear();
    MapSection effectSection = section.getMap("effects").orElseGet(MapSection::empty);
    for (String key : effectSection.keySet()) {
      int level = effectSection.getInteger(key + ".level").orElse(0);
      int selectedLevel = effectSection.getInteger(key + ".selected").orElse(0);
      BeaconEffect effect = BeaconAPI.getAPI().getEffect(key);
      if (effect == null) {
        missingLevelList.add(new BeaconLevel.Raw(key, level, selectedLevel));
      } else {
        bakedLevelList.add(new BeaconLevel(new BeaconLevel.Raw(key, level, selectedLevel), effect));
      }
    }
  }

  public boolean isShowParticles() {
    return showParticles;
  }

  public void setShowParticles(boolean showParticles) {
    this.showParticles = showParticles;
  }

  public void openMenu(Player player) {
    BeaconAPI.getAPI()
        .getBeaconGUI()
        .open(Placeholder.create().putContent(Placeholder.PLAYER, player).putContent(Placeholder.BEACON, this));
  }

  public void openSettingsMenu(Player player) {
    BeaconAPI.getAPI()
        .getSettingsGUI()
        .open(Placeholder.create().putContent(Placeholder.PLAYER, player).putContent(Placeholder.BEACON, this));
  }

  public void deserializeItemData(byte[] data) {
    if (data != null && data.length > 0) {
      // Item data carries no coordinates, so only deserializeData runs and x, y and z stay as they
      // were.
      deserializeData(Section.parseToMap(new StringReader(new String(data, StandardCharsets.UTF_8))));
    }
  }

  public ItemStack serializeItem(ItemStack itemStack) {
    MapSection section = new MapSection();
    serializeData(section);
    // Stores the data under the BP3_ITEM key, which readItemData reads back. Coordinates are not
    // included, so the item can be placed anywhere.
    return NBTUtil.setData(itemStack, "BP3_ITEM", Section.toString(section).getBytes(StandardCharsets.UTF_8));
  }

  public static ItemStack serializeEmptyItem(ItemStack itemStack) {
    return NBTUtil.setData(itemStack, "BP3_EMPTY_ITEM", "true".getBytes(StandardCharsets.UTF_8));
  }

  public static boolean isEmptyItem(ItemStack itemStack) {
    byte[] data = NBTUtil.getData(itemStack, "BP3_EMPTY_ITEM");
    // An item counts as empty only if it carries a non-empty BP3_EMPTY_ITEM value, as written by
    // serializeEmptyItem.
    return data != null && data.length > 0;
  }

  public static byte[] readItemData(ItemStack itemStack) {
    return NBTUtil.getData(itemStack, "BP3_ITEM");
  }

  public void serialize(Section section) {
    section.set("x", x);
    section.set("y", y);
    section.set("z", z);
    serializeData(section);
  }

  private void serializeData(Section section) {
    section.set("customName", customName);
    section.set("overriddenPower", overriddenPower);
    section.set("overriddenRange", overriddenRange);
    section.set("overriddenClosedState", overriddenClosedState);
    section.set("showParticles", showParticles);
    for (BeaconLevel level : bakedLevelList) {
      if (level.getLevel() <= 0) continue;
      // Dots are stripped from the id because dots separate path parts in these keys. An id like
      // a.b is therefore stored and later looked up as ab. Levels of 0 or less are not written, so
      // they vanish on reload.
      section.set("effects." + level.getEffect().getId().replace(".", "") + ".level", level.getLevel());
      section.set("effects."+level.getEffect().getId().replace(".", "") + ".selected", level.getSelectedLevel());
    }
    // Unknown effects are written back from their raw form, so saving does not drop them while
    // their effect is unregistered.
    for (BeaconLevel.Raw level : missingLevelList) {
      if (level.getLevel() <= 0) continue;
      section.set("effects."+level.getEffectId().replace(".", "") + ".level", level.getLevel());
      section.set("effects."+level.getEffectId().replace(".", "") + ".selected", level.getSelectedLevel());
    }
  }

  public List<BeaconLevel> getLevelList() {
    return bakedLevelList;
  }

  public ChunkData getChunkData() {
    return chunkData;
  }

  public World getWorld() {
    return world;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public Boolean getOverriddenClosedState() {
    return overriddenClosedState;
  }

  public Double getOverriddenRange() {
    return overriddenRange;
  }

  public Integer getOverriddenPower() {
    return overriddenPower;
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean isBroken() {
    return broken;
  }

  public void setBroken(boolean broken) {
    this.broken = broken;
  }

  public int getPowerConsumption() {
    int powerConsumption = 0;
    for (BeaconLevel level : getLevelList()) {
      // Each level adds the cost of its selected tier, whether or not the effect is enabled or the
      // level activated. A level whose selected tier does not exist adds nothing.
      if (level.getEffect().hasTier(level.getSelectedLevel())) {
        powerConsumption +=
            level.getEffect().getTier(level.getSelectedLevel()).getPowerConsumption();
      }
    }
    return powerConsumption;
  }

  public void syncTickPower() {
    // Clearing powerData makes getPower return 0, and unless overriddenRange is set, getRange
    // falls to the calculator's value for 0 power.
    if (closed || broken) {
      powerData = null;
      return;
    }
    BeaconAPI api = BeaconAPI.getAPI();
    if (overriddenPower != null) {
      // The override wraps a BeaconPowerData whose getPower reads overriddenPower on every call,
      // and gives 0 if the override is cleared before the next refresh.
      powerData =
          new BeaconPowerData(Integer.MIN_VALUE, Collections.emptyList()) {
            @Override
            public double getPower() {
              return overriddenPower == null ? 0 : overriddenPower;
            }
          };
    } else {
      powerData =
          api.getPowerData(getLocation(), api.getMaxScanHeight(), api.isPerfectPyramidStructure());
    }
  }

  public void syncTickEntities() {
    if (closed || broken) {
      entityStream = null;
      return;
    }
    // The scan radius comes from getRange, which uses the powerData refreshed 3 ticks earlier in
    // the same second.
    entityStream = BeaconAPI.getAPI().getEntityFinder().findEntities(this, getRange());
  }

  public void syncTickClosedState() {
    Location location = getLocation();
    // broken is set from the block's material name on every run, before the closed state, so a
    // missing beacon block skips the sky check and leaves closed unchanged.
    broken = !location.getBlock().getType().name().equals("BEACON");
    if (broken) return;
    BeaconAPI api = BeaconAPI.getAPI();
    boolean closed = false;
    // An explicit override wins. Otherwise, with the beam-through-sky option on, any occluding
    // block above the beacon except bedrock closes it. With the option off, the beacon is open.
    if (overriddenClosedState != null) {
      closed = overriddenClosedState;
    } else if (api.isBeamThroughSky()) {
      List<Material> lineOfSight = api.getBeaconLineOfSight(location.clone().add(0, 1, 0));
      for (Material material : lineOfSight) {
        if (material.isOccluding() && material != Material.BEDROCK) {
          closed = true;
          break;
        }
      }
    }
    // Calculated in a local and assigned once, so readers of the field see only the old or the
    // final value.
    this.closed = closed;
  }

  public void tick() {
    double range = getRange();
    // Set split, traced. Say entityList = {A,B} and the scan = {B,C}. copy becomes {A}, the
    // leavers. entityList becomes {B}, the stayers. stream becomes {C}, the newcomers.
    List<LivingEntity> stream = entityStream == null ? new ArrayList<>() : new ArrayList<>(entityStream);
    List<LivingEntity> copy = new ArrayList<>(entityList);
    copy.removeAll(stream);
    entityList.retainAll(stream);
    stream.removeAll(entityList);
    // If a leave event is cancelled, the entity goes back into stream and is re-added below, so it
    // stays listed even though it was outside the scan.
    for (LivingEntity leave : copy) {
      // LEAVE
      BeaconEntityLeaveEvent event = new BeaconEntityLeaveEvent(this, leave);
      if (event.callAndCheck()) {
        // The event should be canceled
        stream.add(leave); // put it back in the list
      } else {
        handleRemoveEntity(leave);
      }
    }
    // This loop runs over entities that were listed before and are still in the scan. Newcomers
    // are only appended afterwards, so an entity that arrives on one tick first gets its effects
    // on the next.
    for (LivingEntity newEntity : entityList) {
      // JOIN
      BeaconEntityJoinEvent event = new BeaconEntityJoinEvent(this, newEntity);
      // A cancelled join skips effects for this tick only. The entity stays in entityList and is
      // retried next tick.
      if (event.callAndCheck()) {
        // The event should be canceled
        continue;
      }
      if (BeaconAPI.getAPI()
          .getBeaconEffectCondition()
          .accept(Placeholder.create().putContent(Placeholder.BEACON, this), newEntity)
          .isSuccess()) {
        handleEntity(newEntity);
      }
    }
    entityList.addAll(stream);
    // A broken beacon unregisters itself here, after this tick's leave handling. The remaining
    // listed entities get no leave processing in this method.
    if (broken) {
      getChunkData().getBeaconDataList().remove(this);
      BeaconAPI.getAPI().cancelBeaconData(this);
      return;
    }
    if (closed || !showParticles) return;
    if (range > 0) {
      BeaconAPI api = BeaconAPI.getAPI();
      IParticleType particleType = api.getBeaconParticle();
      if (particleType != null) {
        // Drawing happens after all effect handling, so swallowing any failure here cannot undo
        // effects already given this tick.
        try {
          api.getBeaconAreaType().sendParticles(this, particleType);
        } catch (Throwable e) {
          // ignore
        }
      }
    }
  }

  private String customName;

  public String getCustomName() {
    return customName;
  }

  public void setCustomName(String customName) {
    this.customName = customName;
  }

  public void setOverriddenClosedState(Boolean overriddenClosedState) {
    this.overriddenClosedState = overriddenClosedState;
  }

  public void setOverriddenPower(Integer overriddenPower) {
    this.overriddenPower = overriddenPower;
  }

  public void setOverriddenRange(Double overriddenRange) {
    this.overriddenRange = overriddenRange;
  }

  public double getPower() {
    return powerData == null ? 0 : powerData.getPower();
  }

  public List<LivingEntity> getEntityList() {
    return entityList;
  }

  private void handleEntity(LivingEntity entity) {
    for (BeaconLevel beaconLevel : bakedLevelList) {
      BeaconEffect effect = beaconLevel.getEffect();
      // Disabled effects, missing selected tiers and deactivated levels are skipped, so nothing is
      // given or taken for them on this pass.
      if (!effect.isEnabled() || !effect.hasTier(beaconLevel.getSelectedLevel()) || !beaconLevel.isActivated()) continue;
      BeaconTier tier = effect.getTier(beaconLevel.getSelectedLevel());
      Placeholder placeholder = Placeholder.create().putContent(Placeholder.BEACON, this)
          .putContent(Placeholder.BEACON_LEVEL, beaconLevel)
          .putContent(Placeholder.BEACON_TIER, tier);
      // When the tier's own condition fails, only a tier that is itself passive gets handleLeave.
      // Its individual tier effects are left as they are.
      if (!tier.getCondition().accept(placeholder, entity).isSuccess()) {
        if (tier instanceof PassiveBeaconTierEffect) {
          BeaconEffectTakeEvent takeEvent =
              new BeaconEffectTakeEvent(this, effect, tier, null, entity);
          if (takeEvent.callAndCheck()) continue;
          ((PassiveBeaconTierEffect) tier).handleLeave(entity, this);
        }
        continue;
      }
      // Only passive tier effects are handled. Each one is given or taken on every tick depending
      // on its own condition, and a cancelled event skips just that one effect.
      for (BeaconTierEffect tierEffect : tier.getEffectList()) {
        if (tierEffect instanceof PassiveBeaconTierEffect) {
          if (tierEffect.getCondition().accept(placeholder, entity).isSuccess()) {
            BeaconEffectGiveEvent giveEvent =
                new BeaconEffectGiveEvent(this, effect, tier, tierEffect, entity);
            if (giveEvent.callAndCheck()) continue;
            ((PassiveBeaconTierEffect) tierEffect).handle(entity, this);
          } else {
            BeaconEffectTakeEvent takeEvent =
                new BeaconEffectTakeEvent(this, effect, tier, tierEffect, entity);
            if (takeEvent.callAndCheck()) continue;
            ((PassiveBeaconTierEffect) tierEffect).handleLeave(entity, this);
          }
        }
      }
    }
  }

  public void handleRemoveEntity(LivingEntity entity) {
    for (BeaconLevel beaconLevel : bakedLevelList) {
      BeaconEffect effect = beaconLevel.getEffect();
      // Unlike handleEntity, this ignores whether the effect is enabled or the level activated, so
      // passive effects are taken even from levels that are currently switched off.
      if (!effect.hasTier(beaconLevel.getSelectedLevel())) continue;
      BeaconTier tier = effect.getTier(beaconLevel.getSelectedLevel());
      for (BeaconTierEffect tierEffect : tier.getEffectList()) {
        if (tierEffect instanceof PassiveBeaconTierEffect) {
          BeaconEffectTakeEvent takeEvent =
              new BeaconEffectTakeEvent(this, effect, tier, tierEffect, entity);
          if (takeEvent.callAndCheck()) continue;
          ((PassiveBeaconTierEffect) tierEffect).handleLeave(entity, this);
        }
      }
    }
  }

  public void removeAllEntities() {
    // Only takes the effects. The list itself is kept, so tick still treats these entities as
    // present.
    for (LivingEntity entity : entityList) {
      handleRemoveEntity(entity);
    }
  }

  public double getRange() {
    // A non-null override replaces the power-derived range entirely, including the 0 range a
    // closed or broken beacon would otherwise get.
    return overriddenRange == null ? getUnoverriddenRange() : overriddenRange;
  }

  private double getUnoverriddenRange() {
    double power;
    if (powerData == null) {
      power = 0;
    } else if (BeaconAPI.getAPI().getPowerSourceMode() == PowerSourceMode.REMAINING_POWER) {
      // In REMAINING_POWER mode the selected tiers' cost is subtracted first. With power 10 and
      // consumption 14 the result is −4, and Math.max turns it into 0 before the calculator sees
      // it.
      power = powerData.getPower() - getPowerConsumption();
    } else {
      power = powerData.getPower();
    }
    return BeaconAPI.getAPI().getRangeCalculator().getRange(Math.max(0, power));
  }

  public BeaconPowerData getPowerData() {
    return powerData;
  }
}
