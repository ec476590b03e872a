// The stand-in client (Minecraft is served by no registry here). It does the game's part and no
// more: runs every "main", then every "client" entrypoint of the fabric.mod.json files on the
// class path, then takes a player's commands from standard input, one a line.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
	private final Minecraft minecraft = Minecraft.getInstance();
	private final PrintStream out;

	public Main(PrintStream out) {
		this.out = out;
	}

	/**
	 * Unlike Minecraft's Main, which parses its launch arguments and starts the game, this stub
	 * ignores args. It starts the client once, then runs each line of standard input as a command
	 * until the input ends.
	 */
	public static void main(String[] args) throws IOException {
		Main client = new Main(System.out);
		client.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			client.execute(line);
		}
	}

	/** Puts the player into an empty overworld, then runs the mods' entrypoints. */
	public void start() {
		// Loading Blocks registers the game's own blocks before any mod's.
		Objects.requireNonNull(Blocks.AIR);
		minecraft.level = new ClientLevel(Level.OVERWORLD);
		minecraft.player = new LocalPlayer();
		FabricLoader loader = FabricLoader.getInstance();
		loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		out.println("client started in " + Path.of("").toAbsolutePath());
	}

	/** Runs one command line; a bad command prints an error line. */
	public void execute(String line) {
		String command = line.strip();
		if (command.isEmpty() || command.startsWith("#")) return;
		String[] words = command.split("\\s+");
		String rest = command.substring(words[0].length()).strip();
		try {
			switch (words[0]) {
				case "block" -> block(words);
				case "player" -> {
					minecraft.player.setPos(number(words, 1), number(words, 2), number(words, 3));
					out.println("player at " + rest);
				}
				case "look" -> {
					minecraft.hitResult = rest.equals("none") ? null : new BlockHitResult(position(words));
					out.println("looking at " + rest);
				}
				case "use" -> {
					if (!rest.equals("down") && !rest.equals("up")) throw new IllegalArgumentException("use down or use up");
					minecraft.options.keyUse.setDown(rest.equals("down"));
					out.println("use key " + rest);
				}
				case "tick" -> {
					int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
					for (int i = 0; i < count; i++) minecraft.tick();
					out.println("ticked " + count);
				}
				case "wait" -> {
					Thread.sleep(Long.parseLong(argument(words, 1)));
					out.println("waited " + words[1] + " ms");
				}
				case "dimension" -> {
					minecraft.level = new ClientLevel(switch (rest) {
						case "overworld" -> Level.OVERWORLD;
						case "the_nether" -> Level.NETHER;
						default -> throw new IllegalArgumentException("unknown dimension " + rest);
					});
					minecraft.hitResult = null;
					out.println("entered a new level of " + rest);
				}
				case "frame" -> frame();
				case "modmenu" -> {
					Screen mods = new Screen(Component.literal("Mods")) {
					};
					for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
						minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(mods));
					}
					out.println(describe(minecraft.screen));
				}
				case "screen" -> printScreen();
				case "click" -> {
					widget(Button.class, rest, true).onPress();
					out.println("clicked \"" + rest + "\", " + describe(minecraft.screen));
				}
				case "type" -> type(rest);
				case "escape" -> {
					openScreen().onClose();
					out.println("escape, " + describe(minecraft.screen));
				}
				case "datagen" -> datagen();
				default -> throw new IllegalArgumentException("unknown command " + words[0]);
			}
		} catch (RuntimeException e) {
			out.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			out.println("error: interrupted");
		}
	}

	private void block(String[] words) {
		BlockPos pos = position(words);
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(argument(words, 4)));
		if (block == null) throw new IllegalArgumentException("unknown block " + words[4]);
		BlockState state = block.defaultBlockState();
		if (words.length > 5) {
			IntegerProperty charges = state.getValues().keySet().stream()
				.filter(property -> property.getName().equals("charges")).findFirst()
				.orElseThrow(() -> new IllegalArgumentException(words[4] + " has no charges"));
			state = state.setValue(charges, Integer.parseInt(words[5]));
		}
		minecraft.level.setBlockAndUpdate(pos, state);
		out.println("block " + pos + " = " + state);
	}

	/** One line a submitted geometry, corners in world coordinates (the camera is at the player). */
	private void frame() {
		LocalPlayer camera = minecraft.player;
		List<SubmitNodeCollector.Submission> submissions = minecraft.renderFrame().getSubmissions();
		for (SubmitNodeCollector.Submission submission : submissions) {
			RecordingVertexConsumer geometry = submission.geometry();
			List<RecordingVertexConsumer.Vertex> vertices = geometry.vertices();
			if (vertices.isEmpty()) {
				out.println("geometry " + submission.renderType().name() + " empty");
				continue;
			}
			float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
			float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
			for (RecordingVertexConsumer.Vertex vertex : vertices) {
				float[] xyz = {vertex.x, vertex.y, vertex.z};
				for (int i = 0; i < 3; i++) {
					min[i] = Math.min(min[i], xyz[i]);
					max[i] = Math.max(max[i], xyz[i]);
				}
			}
			out.printf(Locale.ROOT, "geometry %s %s quads=%d argb=%08x light=%08x from %.3f %.3f %.3f to %.3f %.3f %.3f%n",
				submission.renderType().name(), String.join(",", geometry.quadModels().stream().distinct().toList()),
				geometry.quadModels().size(), vertices.get(0).color, vertices.get(0).light,
				min[0] + camera.getX(), min[1] + camera.getY(), min[2] + camera.getZ(),
				max[0] + camera.getX(), max[1] + camera.getY(), max[2] + camera.getZ());
		}
		out.println(submissions.size() + " geometries");
	}

	private void printScreen() {
		Screen screen = openScreen();
		out.println(describe(screen));
		for (AbstractWidget widget : screen.children()) {
			String message = widget.getMessage().getString();
			if (widget instanceof EditBox box) {
				out.println("  edit box \"" + message + "\" = \"" + box.getValue() + "\"" + (box.isEditable() ? "" : " (not editable)"));
			} else {
				out.println("  button \"" + message + "\"" + (widget.active ? "" : " (inactive)"));
			}
		}
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen.extractRenderState(graphics, 0, 0, 0f);
		graphics.getTexts().forEach(text -> out.println("  text \"" + text + "\""));
	}

	/** type "LABEL" TEXT: replaces the box's value as typing would. */
	private void type(String rest) {
		int close = rest.indexOf('"', 1);
		if (!rest.startsWith("\"") || close < 0) throw new IllegalArgumentException("usage: type \"LABEL\" TEXT");
		String label = rest.substring(1, close);
		EditBox box = widget(EditBox.class, label, false);
		if (!box.isEditable()) {
			out.println("edit box \"" + label + "\" is not editable");
			return;
		}
		box.setValue(rest.substring(close + 1).strip());
		out.println("typed into \"" + label + "\": \"" + box.getValue() + "\"");
	}

	private void datagen() {
		List<DataGeneratorEntrypoint> entrypoints = FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
		for (DataGeneratorEntrypoint entrypoint : entrypoints) {
			FabricDataGenerator generator = new FabricDataGenerator();
			entrypoint.onInitializeDataGenerator(generator);
			List<FabricDataGenerator.Pack> packs = generator.getPacks();
			for (int i = 0; i < packs.size(); i++) {
				out.println("datagen " + entrypoint.getClass().getSimpleName() + ": pack " + (i + 1) + ", "
					+ packs.get(i).getProviderCount() + " providers");
			}
			if (packs.isEmpty()) out.println("datagen " + entrypoint.getClass().getSimpleName() + ": no packs");
		}
		if (entrypoints.isEmpty()) out.println("no datagen entrypoints");
	}

	private Screen openScreen() {
		if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
		return minecraft.screen;
	}

	/** The open screen's widget of this type with this message (only an active one if asked). */
	private <T extends AbstractWidget> T widget(Class<T> type, String message, boolean active) {
		return openScreen().children().stream()
			.filter(widget -> type.isInstance(widget) && widget.getMessage().getString().equals(message) && (widget.active || !active))
			.map(type::cast).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("no " + (active ? "active " : "") + type.getSimpleName() + " \"" + message + "\""));
	}

	private static String describe(Screen screen) {
		if (screen == null) return "no screen";
		String kind = screen.getClass().getSimpleName();
		return "screen: " + screen.getTitle().getString() + (kind.isEmpty() ? "" : " (" + kind + ")");
	}

	private static BlockPos position(String[] words) {
		return new BlockPos(Integer.parseInt(argument(words, 1)), Integer.parseInt(argument(words, 2)), Integer.parseInt(argument(words, 3)));
	}

	private static double number(String[] words, int index) {
		return Double.parseDouble(argument(words, index));
	}

	private static String argument(String[] words, int index) {
		if (index >= words.length) throw new IllegalArgumentException("missing argument " + index + " of " + words[0]);
		return words[index];
	}
}
