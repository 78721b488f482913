/*
 * Defines the five shapes a beacon's area can take, and each one answers two questions. The first
 * is whether a test point lies inside the area around a beacon location. The second is how to draw
 * the area's outline with particles for the players the beacon currently holds. Each particle
 * routine reads the beacon's location, range and entity list from BeaconData. It keeps only
 * players that pass the API's beacon-particle condition and draws a flat outline at each player's
 * own height. All points go through showAt, which limits them by distance and by the player's
 * particle setting.
 */
package synolin.beaconplus;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.condition.EntityCondition;
import synolin.beaconplus.particle.IParticleType;

public enum BeaconAreaType {
  /**
   * Range is a horizontal radius and height is ignored, so the area is a column of unlimited
   * height around the beacon.
   */
  INFINITE_CYLINDER {
    @Override
    public boolean isInRange(Location location, Location test, double range) {
      return Util.distance2D(location, test) <= range;
    }

    @Override
    public void sendParticles(BeaconData data, IParticleType particleType) {
      Location beaconLocation = data.getLocation();
      double radius = data.getRange();
      // A zero range draws nothing and also avoids dividing by zero in the step below.
      if (radius == 0) return;
      // The angle step shrinks as the radius grows, so the spacing between points stays about the
      // same. For radius 10 the step is 8π/10 ≈ 2.51, which gives about 144 points over 0–360.
      // Math.abs keeps the step positive so the loop always ends.
      double delta = 8 * Math.PI / Math.abs(radius);
      // The floor caps the ring at 18000 points for very large radii. Any radius above about 1257
      // hits it.
      if (delta < 0.02) {
        delta = 0.02;
      }
      World world = beaconLocation.getWorld();
      double x0 = beaconLocation.getX(), z0 = beaconLocation.getZ();
      BeaconAPI api = BeaconAPI.getAPI();
      Placeholder placeholder = Placeholder.create().putContent(Placeholder.BEACON, data);
      EntityCondition beaconParticleCondition = api.getBeaconParticleCondition();
      for (LivingEntity entity : data.getEntityList()) {
        if (entity instanceof Player) {
          if (beaconParticleCondition.accept(placeholder, entity).isSuccess()) {
            Location entityLocation = entity.getLocation();
            // The ring is drawn at the viewer's Y rather than the beacon's, so the player sees the
            // boundary at eye level wherever they stand.
            for (double d = 0; d < 360; d += delta) {
              double x = x0 + Util.sin(d) * radius;
              double z = z0 + Util.cos(d) * radius;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
          }
        }
      }
    }
  },
  /**
   * Same horizontal radius as INFINITE_CYLINDER, but the vertical distance must also be within
   * range. For range 20, a point 25 blocks above the beacon is out.
   */
  CYLINDER {
    @Override
    public boolean isInRange(Location location, Location test, double range) {
      return Util.distance2D(location, test) <= range
          && Math.abs(location.getY() - test.getY()) <= range;
    }

    @Override
    public void sendParticles(BeaconData data, IParticleType particleType) {
      // The outline is the same ring as the infinite column, since only the horizontal cut at the
      // player's height is shown.
      INFINITE_CYLINDER.sendParticles(data, particleType);
    }
  },
  /**
   * Range is a true 3D radius, measured with Util.distance from the block-centred beacon location.
   */
  SPHERE {
    @Override
    public boolean isInRange(Location location, Location test, double range) {
      return Util.distance(location, test) <= range;
    }

    @Override
    public void sendParticles(BeaconData data, IParticleType particleType) {
      Location beaconLocation = data.getLocation();
      double radius = data.getRange();
      if (radius == 0) return;
      double delta = 8 * Math.PI / Math.abs(radius);
      if (delta < 0.02) {
        delta = 0.02;
      }
      World world = beaconLocation.getWorld();
      double x0 = beaconLocation.getX(), y0 = beaconLocation.getY(), z0 = beaconLocation.getZ();
      BeaconAPI api = BeaconAPI.getAPI();
      Placeholder placeholder = Placeholder.create().putContent(Placeholder.BEACON, data);
      EntityCondition beaconParticleCondition = api.getBeaconParticleCondition();
      for (LivingEntity entity : data.getEntityList()) {
        if (entity instanceof Player) {
          if (beaconParticleCondition.accept(placeholder, entity).isSuccess()) {
            Location entityLocation = entity.getLocation();
            // the ring shrinks the further the player is above or below the beacon
            double dY = Math.abs(entityLocation.getY() - y0);
            // factor runs from 90 when the player is level with the beacon down to 0 once the
            // height gap reaches the radius. With radius 10 and dY 5, min(1, 0.5)·90 = 45, so
            // factor = 45. Util.sin(factor) then scales the ring's radius.
            double factor = 90 - Math.min(1, dY / radius) * 90;
            double currentRadiusFactor = Util.sin(factor);
            for (double d = 0; d < 360; d += delta) {
              double x = x0 + Util.sin(d) * radius * currentRadiusFactor;
              double z = z0 + Util.cos(d) * radius * currentRadiusFactor;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
          }
        }
      }
    }
  },
  /**
   * Range is the full edge length of a square, not a radius, so each axis is compared against half
   * of it. For range 10, a point 5 blocks away on x is inside and one 5.1 away is out.
   */
  INFINITE_CUBE {
    @Override
    public boolean isInRange(Location location, Location test, double range) {
      return Math.abs(location.getX() - test.getX()) <= range / 2
          && Math.abs(location.getZ() - test.getZ()) <= range / 2;
    }

    @Override
    public void sendParticles(BeaconData data, IParticleType particleType) {
      Location beaconLocation = data.getLocation();
      double radius = data.getRange();
      if (radius == 0) return;
      World world = beaconLocation.getWorld();
      double x0 = beaconLocation.getX(), z0 = beaconLocation.getZ();
      double delta = 0.25;
      // From here on, radius holds the half edge, so the four loops trace the square's sides.
      radius /= 2;
      BeaconAPI api = BeaconAPI.getAPI();
      Placeholder placeholder = Placeholder.create().putContent(Placeholder.BEACON, data);
      EntityCondition beaconParticleCondition = api.getBeaconParticleCondition();
      for (LivingEntity entity : data.getEntityList()) {
        if (entity instanceof Player) {
          if (beaconParticleCondition.accept(placeholder, entity).isSuccess()) {
            Location entityLocation = entity.getLocation();
            // Each of the four loops walks one side in steps of 0.25. For range 10 (half edge 5)
            // that is 41 points per side, and each corner is drawn by two sides.
            for (double d = -radius; d <= radius; d += delta) {
              double x = x0 + d;
              double z = z0 - radius;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
            for (double d = -radius; d <= radius; d += delta) {
              double x = x0 + d;
              double z = z0 + radius;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
            for (double d = -radius; d <= radius; d += delta) {
              double x = x0 - radius;
              double z = z0 + d;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
            for (double d = -radius; d <= radius; d += delta) {
              double x = x0 + radius;
              double z = z0 + d;
              Location particleLocation = new Location(world, x, entityLocation.getY(), z);
              showAt(particleType, (Player) entity, entityLocation, particleLocation);
            }
          }
        }
      }
    }
  },
  /**
   * Adds a vertical limit of half the range to INFINITE_CUBE, which makes a box centred on the
   * beacon.
   */
  CUBE {
    @Override
    public boolean isInRange(Location location, Location test, double range) {
      return Math.abs(location.getX() - test.getX()) <= range / 2
          && Math.abs(location.getZ() - test.getZ()) <= range / 2
          && Math.abs(location.getY() - test.getY()) <= range / 2;
    }

    @Override
    public void sendParticles(BeaconData data, IParticleType particleType) {
      INFINITE_CUBE.sendParticles(data, particleType);
    }
  };

  /**
   * Every constant above overrides both methods, so these defaults are not reached by the five
   * shapes as written.
   */
  public boolean isInRange(Location location, Location test, double range) {
    return false;
  }

  public void sendParticles(BeaconData data, IParticleType particleType) {}

  /**
   * Skips any point 50 or more blocks from the player, so large areas send only the nearby part of
   * the outline.
   */
  private static void showAt(
      IParticleType particleType,
      Player player,
      Location entityLocation,
      Location particleLocation) {
    if (Util.distance(entityLocation, particleLocation) < 50) {
      PlayerData data = BeaconAPI.getAPI().getPlayerDataOrNull(player.getUniqueId());
      // A player with no stored data sees particles by default. Only stored data with particles
      // turned off hides them.
      if (data == null || data.isShowParticle()) {
        particleType.spawnParticle(player, particleLocation, 0);
      }
    }
  }
}
