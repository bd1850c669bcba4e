package quabevio.olivetree;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.EditText;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import retro.biblereader.olivetree.R;

@RunWith(RobolectricTestRunner.class)
public class MScratch2Test
{
	private static final File DATA = new File("/sdcard/MelvoVio");

	private void one(String tag) throws Exception
	{
		for (File f : DATA.listFiles()) f.delete();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf(main).clickMenuItem(R.id.menu_search);
		ShadowLooper.idleMainLooper();
		Intent intent, found = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(SearchActivity.class.getName())) found = intent;
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, found).setup().get();
		ShadowLooper.idleMainLooper();
		((EditText) screen.findViewById(R.id.et_search)).setText("light");
		screen.findViewById(R.id.bt_search).performClick();
		for (long end = System.currentTimeMillis() + 20000; !screen.isFinishing() && System.currentTimeMillis() < end; )
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		java.nio.file.Files.copy(new File(DATA, "br4_search_results.pdb").toPath(), new File("/tmp/mdbg/" + tag + ".pdb").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.out.println("MDEBUG " + tag + " slot=" + app.tablestore.IntSlot.obtain().getValue() + " product=" + main.reader.getCurrentWindow().getProduct());
		main.reader.getCurrentWindow().unloadProduct();
	}

	@Test
	public void a() throws Exception { one("a"); one("b"); }
}
