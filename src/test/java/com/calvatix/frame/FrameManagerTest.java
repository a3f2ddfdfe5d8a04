package com.calvatix.frame;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameManagerTest {
	static final List<String> events = new ArrayList<String>();

	public static class Frame extends FrameView {
		@Override
		protected View onCreateView(ViewGroup container) {
			View view = new View(container.getContext());
			view.setOnKeyListener((v, code, event) -> events.add(getClass().getSimpleName() + " key " + code));
			return view;
		}

		@Override
		public void onResume() {
			events.add(getClass().getSimpleName() + " resume " + (mArgument == null ? null : mArgument.getString("arg")));
		}

		@Override
		public void onPause() {
			events.add(getClass().getSimpleName() + " pause");
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			outState.putString("saved_by", getClass().getSimpleName());
		}
	}

	public static class A extends Frame {
	}

	public static class B extends Frame {
	}

	private FrameLayout container;
	private FrameManager manager;

	@Before
	public void setUp() {
		events.clear();
		container = new FrameLayout(RuntimeEnvironment.getApplication());
		manager = newManager(container);
	}

	private static FrameManager newManager(ViewGroup container) {
		return new FrameManager(container) {
			@Override
			public FrameView onInitFrameView(String className) {
				try {
					return (FrameView) Class.forName(className).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	@Test
	public void switchesFramesAndGoesBackThroughTheStack() {
		manager.onResume();
		Bundle bundle = new Bundle();
		bundle.putString("arg", "x");
		manager.switchView(A.class, bundle, null, false);
		FrameView a = manager.getCurrentFrame();
		manager.switchView(B.class, null, null, false);
		assertTrue(manager.getCurrentFrame() instanceof B);
		assertEquals(1, container.getChildCount());
		assertSame(manager.getCurrentFrame().getContent(), container.getChildAt(0));
		assertEquals("[A resume x, A pause, B resume null]", events.toString());

		assertTrue(manager.onBackPressed());
		assertSame(a, manager.getCurrentFrame());
		assertSame(a.getContent(), container.getChildAt(0));
		assertFalse(manager.onBackPressed());
		assertSame(a, manager.getCurrentFrame());
	}

	@Test
	public void keysAreHeldWhileAnAnimationRuns() {
		manager.switchView(A.class, null, null, false);
		View content = manager.getCurrentFrame().getContent();
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		content.setAnimation(new AlphaAnimation(0, 1));
		assertTrue(manager.dispatchKeyEvent(key));
		assertTrue(events.isEmpty());
		content.clearAnimation();
		assertTrue(manager.dispatchKeyEvent(key));
		assertEquals("[A key 21]", events.toString());
	}

	@Test
	public void stateIsSavedAndRestored() {
		manager.switchView(A.class, null, null, false);
		manager.switchView(B.class, null, null, false);
		Bundle state = new Bundle();
		manager.onSaveInstanceState(state);
		assertEquals("B", state.getString("saved_by"));

		FrameManager restored = newManager(new FrameLayout(RuntimeEnvironment.getApplication()));
		restored.onRestoreInstanceState(state);
		assertTrue(restored.getCurrentFrame() instanceof B);
		assertTrue(restored.finish(null));
		assertTrue(restored.getCurrentFrame() instanceof A);
	}
}
