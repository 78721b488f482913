// Stand-in host: the server behind Bukkit (its scheduler, plugin manager and services); it loads, enables and disables the plug-in of plugin.yml.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.*;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, BukkitScheduler, PluginManager, ServicesManager, ItemFactory {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private final File folder;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
    private final List<RegisteredServiceProvider<?>> services = new CopyOnWriteArrayList<>();
    private final List<Recipe> recipes = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<StandInWorld> worlds = new CopyOnWriteArrayList<>();
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    public final List<String> commandLog = new CopyOnWriteArrayList<>();
    private volatile Thread primaryThread = Thread.currentThread();
    private long currentTick;
    private JavaPlugin plugin;

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) { LOGGER.info(message); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String name) { return true; }
        public PermissionAttachment addAttachment(Plugin plugin) { return new PermissionAttachment(plugin, this); }
        public void removeAttachment(PermissionAttachment attachment) {}
    };

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        recipes.add(new ShapedRecipe(NamespacedKey.minecraft("beacon"), new ItemStack(Material.BEACON)).shape("GGG", "GSG", "OOO")
                .setIngredient('G', Material.GLASS).setIngredient('S', Material.NETHER_STAR).setIngredient('O', Material.OBSIDIAN));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"));
        StandInWorld world = server.createWorld("world");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) world.getBlockAt(x, 63, z).setType(Material.IRON_BLOCK);
        }
        server.register(Economy.class, new StandInEconomy(), server.enable(), ServicePriority.Normal);
        server.dispatchCommand(server.console, "beaconplus reload");
        StandInPlayer player = server.join("Steve", new Location(world, 2, 64, 2));
        player.setOp(true);
        player.setLevel(10);
        Thread.sleep(500);
        server.tick(20);
        Recipe recipe = server.recipes.stream().filter(r -> !((Keyed) r).getKey().equals(NamespacedKey.minecraft("beacon"))).findFirst().orElseThrow();
        StandInBlock beacon = world.getBlockAt(0, 64, 0);
        beacon.setType(Material.BEACON);
        server.call(new BlockPlaceEvent(beacon, null, world.getBlockAt(0, 63, 0), recipe.getResult(), player, true));
        Thread.sleep(200);
        System.out.println("Steve placed a crafted " + name(recipe.getResult()));
        server.rightClick(player, beacon);
        printMenu(player);
        server.click(player, 10, ClickType.LEFT);
        printMenu(player);
        server.click(player, 10, ClickType.LEFT);
        player.messages.forEach(message -> System.out.println("Steve was told: " + message.replaceAll("§.", "")));
        for (int i = 0; i < 100 && player.getPotionEffect(PotionEffectType.SPEED) == null; i++) {
            server.tick(1);
            Thread.sleep(50);
        }
        PotionEffect effect = player.getPotionEffect(PotionEffectType.SPEED);
        System.out.println("Steve has " + player.getLevel() + " XP levels left and " + (effect == null ? "no effect"
                : "Speed " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks"));
        server.quit(player);
        server.disable();
    }

    private static void printMenu(StandInPlayer player) {
        StandInInventory menu = (StandInInventory) player.getOpenInventory().getTopInventory();
        System.out.println("Menu " + menu.title.replaceAll("§.", "") + ": " + Arrays.stream(menu.getContents()).filter(Objects::nonNull)
                .map(StandInServer::name).filter(name -> !name.isBlank()).distinct().toList());
    }

    private static String name(ItemStack item) {
        String name = ((StandInItemMeta) item.getItemMeta()).getDisplayName();
        return name == null ? item.getType().name() : name.replaceAll("§.", "");
    }

    public JavaPlugin enable() throws ReflectiveOperationException, IOException {
        Map<String, String> yml = new HashMap<>();
        String[] path = new String[9];
        // Reads plugin.yml with a line splitter instead of a YAML parser, as Bukkit does, so only
        // "key: value" lines with two-space indentation become entries. List items, block scalars
        // and flow values come through as raw text or are skipped.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                String[] entry = line.strip().split(":\\s*", 2);
                int depth = line.indexOf(entry[0]) / 2;
                if (entry.length < 2) continue;
                path[depth] = entry[0];
                yml.put(String.join(".", Arrays.copyOf(path, depth + 1)), entry[1].replaceAll("['\"]", ""));
            }
        }
        String name = yml.get("name");
        plugin = (JavaPlugin) Class.forName(yml.get("main")).getDeclaredConstructor().newInstance();
        reflect(JavaPlugin.class.getDeclaredMethod("init", Server.class, String.class, File.class)).invoke(plugin, this, name, new File(folder, "plugins/" + name));
        for (String key : yml.keySet()) {
            if (key.matches("commands\\.[^.]+")) {
                // Only the name and permission reach the command; aliases, usage and description
                // in plugin.yml are ignored. A real server applies them all.
                PluginCommand command = reflect(PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class)).newInstance(key.substring(9), plugin);
                command.setPermission(yml.get(key + ".permission"));
                commands.put(command.getName(), command);
            }
        }
        setEnabled(true);
        return plugin;
    }

    public void disable() throws ReflectiveOperationException {
        // Commands from plugin.yml stay registered after disable.
        setEnabled(false);
        handlers.removeIf(handler -> handler[0] == plugin);
        services.removeIf(provider -> provider.getPlugin() == plugin);
        synchronized (this) {
            tasks.forEach(task -> task.cancelled |= task.plugin == plugin);
        }
    }

    private void setEnabled(boolean enabled) throws ReflectiveOperationException {
        reflect(JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class)).invoke(plugin, enabled);
    }

    private static <T extends AccessibleObject> T reflect(T member) {
        member.setAccessible(true);
        return member;
    }

    public StandInWorld createWorld(String name) {
        StandInWorld world = new StandInWorld(name, new File(folder, name));
        worlds.add(world);
        return world;
    }

    public StandInPlayer join(String name, Location location) {
        StandInPlayer player = new StandInPlayer(name, location);
        players.add(player);
        ((StandInWorld) location.getWorld()).entities.add(player);
        call(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    public void quit(StandInPlayer player) {
        player.closeInventory();
        call(new PlayerQuitEvent(player, player.getName() + " left the game"));
        players.remove(player);
        player.remove();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Whichever thread calls tick becomes the primary thread, unlike a real server, whose
            // main thread is fixed.
            primaryThread = Thread.currentThread();
            List<Task> due;
            synchronized (this) {
                currentTick++;
                tasks.removeIf(task -> task.cancelled);
                due = tasks.stream().filter(task -> task.next <= currentTick).toList();
            }
            for (Task task : due) {
                if (task.cancelled) continue;
                task.cancelled = task.period < 0;
                task.next += task.period;
                try {
                    task.runnable.run();
                } catch (Throwable e) {
                    LOGGER.log(Level.WARNING, "Task of " + task.plugin.getName() + " generated an exception", e);
                }
            }
            worlds.forEach(world -> world.entities.forEach(entity -> ((StandInEntity) entity).tick()));
        }
    }

    public InventoryClickEvent click(Player player, int slot, ClickType click) {
        return call(new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.CONTAINER, slot, click, InventoryAction.PICKUP_ALL));
    }

    public PlayerInteractEvent rightClick(Player player, Block block) {
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.UP));
    }

    private <E extends Event> E call(E event) {
        callEvent(event);
        return event;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, Math.max(1, period)); }

    private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // Throws IllegalStateException, where the real scheduler throws
        // IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, runnable, period);
        task.next = currentTick + Math.max(1, delay);
        tasks.add(task);
        return task;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, so inherited handlers are
        // missed. Bukkit also collects public inherited ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[]{plugin, listener, reflect(method)});
            }
        }
    }

    public void callEvent(Event event) {
        if (event.isAsynchronous() == isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + (event.isAsynchronous() ? " is async but on the primary thread" : " may only be triggered synchronously"));
        }
        // Handlers run in registration order, ignoring EventPriority and ignoreCancelled, unlike
        // Bukkit, which sorts by priority and skips ignoreCancelled handlers for cancelled events.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[2];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[1], event);
            } catch (ReflectiveOperationException e) {
                LOGGER.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + ((Plugin) handler[0]).getName(), e.getCause());
            }
        }
    }

    public String getVersion() { return "StandIn-1.20.4 (MC: 1.20.4)"; }
    public BukkitScheduler getScheduler() { return this; }
    public PluginManager getPluginManager() { return this; }
    public ServicesManager getServicesManager() { return this; }
    public ItemFactory getItemFactory() { return this; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players); }
    public List<World> getWorlds() { return new ArrayList<>(worlds); }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }
    public Iterator<Recipe> recipeIterator() { return recipes.iterator(); }
    public boolean addRecipe(Recipe recipe) { return recipes.add(recipe); }
    public boolean removeRecipe(NamespacedKey key) { return recipes.removeIf(recipe -> ((Keyed) recipe).getKey().equals(key)); }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(owner, size, title); }
    public ItemMeta getItemMeta(Material material) { return material == Material.AIR ? null : new StandInItemMeta(); }

    public BlockData createBlockData(Material material) {
        // Only wheat gets Ageable data, with a maximum age of 7; every other crop gets plain data,
        // unlike a real server, whose ageable blocks all implement Ageable.
        return material == Material.WHEAT ? new StandInBlock.Age(material, 7) : new StandInBlock.Data(material);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        commandLog.add(commandLine);
        String[] args = commandLine.split(" ");
        // An unknown command returns false without telling the sender, unlike a real server, which
        // sends an unknown-command message. Lookup is by lowercase name only, with no aliases or
        // "plugin:" prefix.
        PluginCommand command = commands.get(args[0].toLowerCase(Locale.ROOT));
        return command != null && command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.stream().filter(provider -> provider.getService() == service).max(Comparator.comparing(RegisteredServiceProvider::getPriority)).orElse(null);
    }

    public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> provider = getRegistration(service);
        return provider == null ? null : provider.getProvider();
    }

    private static class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
        }

        public void cancel() { cancelled = true; }
    }
}
