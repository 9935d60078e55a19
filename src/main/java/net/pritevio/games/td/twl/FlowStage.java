package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Tower;

/**
 * The steps of the tutorial, in the order LevelFlow plays them. A step says its text through the
 * speaker when it starts and ends on the event it waits for: by default the end of its last text.
 */
enum FlowStage implements FlowState {

	/** Towers are built beside the road; a ground wave follows the last text. */
	WELCOME {
		@Override public void enter(LevelFlow f) {
			say(f, "Welcome! Enemies come in at one end of the road and walk to the other end.");
			say(f, "Towers shoot at the enemies that pass them. Here are some.", new InitialTurretWave(f));
		}
	},

	/** The two ends of the road are marked. */
	ROAD {
		private final PointHolder markers = new PointHolder();

		@Override public void enter(LevelFlow f) {
			say(f, "Enemies on the ground follow the road from its start to its end.",
					new GroundHighlightWave(markers, f.map.getMoverNode(0).getPosition(), f.map.getOriginNode().getPosition()));
		}

		@Override public void exit(LevelFlow f) {
			LevelFlow.removeMarker(markers.start);
			LevelFlow.removeMarker(markers.end);
			markers.start = markers.end = null;
		}
	},

	/** An air wave, then anti-air towers are built. */
	AIR {
		@Override public void enter(LevelFlow f) {
			say(f, "Some enemies fly straight over the map. Ground towers cannot hit them.", new AirWaveTrigger());
			say(f, "Anti-air towers can.", new AntiAirWave(f));
		}
	},

	/** Waits for the build button. */
	BUILD_BUTTON {
		private BuildClickHandler handler;

		@Override public void enter(LevelFlow f) {
			say(f, "Now build a tower of your own. Tap the build button.");
			handler = new BuildClickHandler(f);
			f.screen.buildButton.addCallback(handler);
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			return event == GameEvent.BUILD_CLICK;
		}

		@Override public void exit(LevelFlow f) {
			f.screen.buildButton.removeCallback(handler);
		}
	},

	/** The build menu is explained while its buttons flash; waits for a drag of the tower. */
	BUILD_MENU {
		private final ButtonPair pairs = new ButtonPair();
		private BuildDragListener listener;

		@Override public void enter(LevelFlow f) {
			say(f, "A tower is a base with a turret on it.", new RadialButtonBinder(pairs, f));
			say(f, "This base is for enemies on the ground.", new FirstButtonFlash(pairs));
			say(f, "This one is for flying enemies.", new SecondButtonFlash(pairs));
			say(f, "The turret decides how the tower shoots.", new ToggleCopyListener(f));
			say(f, "Drag the tower in the middle onto the map.");
			listener = new BuildDragListener(f);
			f.screen.buildMenu.compositionArea.addDragListener(listener);
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			return event == GameEvent.BUILD_DRAG;
		}

		@Override public void exit(LevelFlow f) {
			f.screen.buildMenu.compositionArea.removeDragListener(listener);
			if (pairs.first != null)
				pairs.first.stopFlashing();
			if (pairs.second != null)
				pairs.second.stopFlashing();
		}
	},

	/** Waits for the tower. */
	BUILD_PLACE {
		@Override public void enter(LevelFlow f) {
			say(f, "Let go where the tower should stand.");
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			return event == GameEvent.TOWER_BUILT;
		}
	},

	/** Waits for a tap on a tower, then opens its menu. */
	SELECT {
		private LevelFlow flow;

		@Override public void enter(LevelFlow f) {
			flow = f;
			say(f, "Tap your tower.");
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			if (event != GameEvent.TOWER_SELECTED)
				return false;
			flow.screen.towerSelectMenu.setSelected((Tower) target);
			flow.screen.towerSelectMenu.show();
			return true;
		}
	},

	/** Waits for a drag of the Duplicate button. */
	CLONE {
		private CloneDragListener listener;

		@Override public void enter(LevelFlow f) {
			say(f, "Here you can upgrade or sell it. Drag Duplicate onto the map to build the same tower again.");
			listener = new CloneDragListener(f);
			f.screen.towerSelectMenu.duplicateButton.addDragListener(listener);
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			return event == GameEvent.CLONE_DRAG;
		}

		@Override public void exit(LevelFlow f) {
			f.screen.towerSelectMenu.duplicateButton.removeDragListener(listener);
		}
	},

	/** Waits for the copy. */
	CLONE_PLACE {
		@Override public void enter(LevelFlow f) {
			say(f, "Let go where the copy should stand.");
		}

		@Override public boolean handleEvent(GameEvent event, Object target) {
			return event == GameEvent.TOWER_BUILT;
		}
	},

	/** A ground wave comes; the view follows the road. */
	DEFEND {
		@Override public void enter(LevelFlow f) {
			say(f, "Here come more enemies. Watch your towers stop them.",
					new GroundWaveSpawn(f, f.map.getMoverNode(0).getPosition(), f.map.getOriginNode().getPosition()));
		}
	},

	END {
		@Override public void enter(LevelFlow f) {
			say(f, "That is all. Good luck!");
		}
	};

	private static final TalkListener SILENT = new NoOpTalkListener();

	/** The text whose end ends the step, by default. */
	private TalkMessage last;

	final void say(LevelFlow f, String text) {
		say(f, text, SILENT);
	}

	final void say(LevelFlow f, String text, TalkListener listener) {
		last = f.screen.speaker.addTextWithListener(text, listener);
	}

	@Override public void enter(LevelFlow f) {
	}

	@Override public boolean handleEvent(GameEvent event, Object target) {
		return event == GameEvent.TALK_END && target == last;
	}

	@Override public void exit(LevelFlow f) {
	}
}
