/*
 * Logo's splash has started nothing after 100 frames; by 200 it has finished and started MenuUi,
 * whose fade-in ends within 10 frames. A second test takes each int field of each nested class of
 * R and requires its id to resolve to a packaged resource of that type and name.
 */
package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;

public class LogoTest extends HostTest {

	@Test
	public void splashFadesThenOpensTheMenu() throws Exception {
		Logo logo = launch(Logo.class);
		frames(logo, 100);
		assertEquals(null, nextStarted());
		frames(logo, 100);
		assertTrue(logo.isFinishing());
		Intent next = nextStarted();
		assertEquals(MenuUi.class.getName(), next.getComponent().getClassName());
		MenuUi menu = (MenuUi) follow(next);
		frames(menu, 10);
		assertEquals(0, menu.uFadeing);
	}

	@Test
	public void everyIdInRNamesAPackagedResourceOfItsType() throws Exception {
		Resources res = app.getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				// The fields are static, so getInt takes null as the object.
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}
}
