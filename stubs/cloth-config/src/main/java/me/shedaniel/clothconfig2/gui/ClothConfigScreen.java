// Stand-in for Cloth Config's config screen (Cloth Config is served by no registry here): an
// edit box an entry, labelled with its name, then Save and Cancel.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigScreen extends Screen {
	private final Screen parent;
	private final List<ConfigEntry<?>> entries;
	private final Runnable savingRunnable;
	private final List<EditBox> fields = new ArrayList<>();

	public ClothConfigScreen(Component title, Screen parent, List<ConfigEntry<?>> entries, Runnable savingRunnable) {
		super(title);
		this.parent = parent;
		this.entries = entries;
		this.savingRunnable = savingRunnable;
	}

	@Override
	protected void init() {
		fields.clear();
		for (ConfigEntry<?> entry : entries) {
			EditBox field = new EditBox(font, width / 2 - 100, 30 + fields.size() * 24, 200, 20, entry.getFieldName());
			field.setValue(entry.getText());
			fields.add(addRenderableWidget(field));
		}
		addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
			for (int i = 0; i < entries.size(); i++) {
				entries.get(i).save(fields.get(i).getValue());
			}
			savingRunnable.run();
			onClose();
		}).build());
		addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose()).build());
	}

	/** Back to the parent; what was typed and not saved is dropped. */
	@Override
	public void onClose() {
		minecraft.setScreenAndShow(parent);
	}
}
