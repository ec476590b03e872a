// Stand-in for YACL's config screen (YetAnotherConfigLib is served by no registry here): an edit
// box an option, labelled with its name, then Save and Cancel.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class YACLScreen extends Screen {
	private final YetAnotherConfigLib config;
	private final Screen parent;
	private final List<Option<?>> options = new ArrayList<>();
	private final List<EditBox> fields = new ArrayList<>();

	public YACLScreen(YetAnotherConfigLib config, Screen parent) {
		super(config.title());
		this.config = config;
		this.parent = parent;
		config.categories().forEach(category -> options.addAll(category.options()));
	}

	@Override
	protected void init() {
		fields.clear();
		for (Option<?> option : options) {
			EditBox field = new EditBox(font, width / 2 - 100, 30 + fields.size() * 24, 200, 20, option.name());
			field.setValue(text(option));
			fields.add(addRenderableWidget(field));
		}
		addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
			for (int i = 0; i < options.size(); i++) {
				apply(options.get(i), fields.get(i).getValue());
			}
			config.saveFunction().run();
			onClose();
		}).build());
		addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose()).build());
	}

	private static <T> String text(Option<T> option) {
		return option.controller().format(option.binding().getValue());
	}

	/** Text that doesn't parse leaves the option's value as it is. */
	private static <T> void apply(Option<T> option, String text) {
		T value = option.controller().parse(text.strip());
		if (value != null) {
			option.binding().setValue(value);
		}
	}

	/** Back to the parent; what was typed and not saved is dropped. */
	@Override
	public void onClose() {
		minecraft.setScreenAndShow(parent);
	}
}
