import static org.junit.Assert.assertTrue;

import com.evtatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The start command as the README gives it, for a named screen: it opens the agreement page and
 * prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void opensTheNamedScreenAndPrintsItsTitle() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setProperty("activity", "com.evtatix.UserProtol");
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new StartApp().start();
		} finally {
			System.setOut(out);
			System.clearProperty("activity");
		}
		String screen = printed.toString("UTF-8");
		assertTrue(screen.contains("== com.evtatix.UserProtol\n"));
		assertTrue(screen.contains("#TitleName \"" + RuntimeEnvironment.getApplication().getString(R.string.user_clause) + "\""));
	}
}
