/*
 * Reads the current event's tutorial pages and tutorial settings from the database, then shows one
 * image per page in a ViewPager. The Next label moves the pager forward and becomes Done on the
 * last page. A click on Done, or on Skip, goes through finishTutorial, and so does opening with no
 * pages at all. finishTutorial is the single exit, so the choice between just closing and going on
 * to the home screen sits in one place.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.util.UtilClass;

/**
 * Pages through the current event's tutorial images. Opened from the side menu (extra "bnd") it
 * just closes at the end; opened on the way into an event it then opens MainHome_Activity.
 */
public class TutorialActivity extends Activity {

	ArrayList<Tutorial> tutorials;
	ViewPager pager;
	TextView tv_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_activity);
		UtilClass util = UtilClass.getInstance();
		DataBaseHandler dbHandler = DataBaseHandler.getInstance(this);
		// The handler is opened only for the two reads and closed before any view is set up. From
		// then on the pager works from the in-memory list alone.
		dbHandler.open();
		tutorials = dbHandler.getAllTutorial(util.currentevents.eventID);
		TutorialSettings settings = dbHandler.getTutorialSettings(util.currentevents.eventID);
		dbHandler.close();
		// A missing or empty tutorial list goes straight to the exit, before any listener or
		// adapter exists, so nothing below runs on a zero-page list.
		if (tutorials == null || tutorials.isEmpty()) {
			finishTutorial();
			return;
		}

		TextView tv_skip = (TextView) findViewById(R.id.tv_tutorial_skip);
		// Skip always shows with the "bnd" extra. Otherwise it needs a settings row whose
		// IsSkipEnabled equals "true" in any case, so a missing row or a value of "1" hides it.
		boolean skip = getIntent().hasExtra("bnd") || (settings != null && "true".equalsIgnoreCase(settings.IsSkipEnabled));
		tv_skip.setVisibility(skip ? View.VISIBLE : View.GONE);
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial();
			}
		});
		tv_next = (TextView) findViewById(R.id.tv_tutorial_next);
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pager is assigned further down, but this runs only on a click, after onCreate
				// has finished. With 3 pages, clicks on pages 0 and 1 move forward and a click on
				// page 2 ends the tutorial.
				if (pager.getCurrentItem() < tutorials.size() - 1)
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				else
					finishTutorial();
			}
		});

		final ImageLoader imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, so a page rebuilt after being swiped away can
		// be served from the cache.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		pager = (ViewPager) findViewById(R.id.vp_tutorial);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return tutorials.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a bare ImageView, and that same view is returned as the page key.
				// That is why isViewFromObject compares by identity and destroyItem can remove the
				// object directly.
				ImageView page = new ImageView(TutorialActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(tutorials.get(position).UrlPath, page, options);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNextLabel(position);
			}
		});
		// onPageSelected does not fire for the page shown first, so the label is set once by hand
		// for page 0. A one-page tutorial therefore starts on Done.
		showNextLabel(0);
	}

	private void showNextLabel(int position) {
		tv_next.setText(position < tutorials.size() - 1 ? R.string.tutorial_next : R.string.tutorial_done);
	}

	private void finishTutorial() {
		if (!getIntent().hasExtra("bnd"))
			startActivity(new Intent(this, MainHome_Activity.class));
		finish();
	}
}
