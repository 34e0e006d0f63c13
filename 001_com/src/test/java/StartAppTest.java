import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The start command as the README gives it, for a named screen: it opens the main screen and
 * prints what it shows, the link tab's page in its tab area.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void opensTheNamedScreenAndPrintsItsCurrentTab() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setProperty("activity", "com.evtatix.MainTabHostActivity");
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new StartApp().start();
		} finally {
			System.setOut(out);
			System.clearProperty("activity");
		}
		String screen = printed.toString("UTF-8");
		assertTrue(screen.contains("== com.evtatix.MainTabHostActivity\n"));
		for (String module : new String[] {"签到", "买银币", "附近热点", "WiFi分析", "WiFi测速"}) {
			assertTrue(module, screen.contains("#fliper_item_txt1 \"" + module + "\""));
		}
	}
}
