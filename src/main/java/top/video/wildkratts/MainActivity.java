/*
 * Reads three lists of videos from the raw JSON resource, builds one page per list inside a
 * ViewPager, and turns a tap reported by a page into an ACTION_VIEW intent for that video's URL.
 * Each page's click callback indexes the same list that page was given, so the reported position
 * picks the video from that list. onAttachFragment registers this activity as listener on every
 * attach, including retained pages carried into a rebuilt activity.
 */
package top.video.wildkratts;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import top.video.myobject.VideoObject;

/**
 * Launcher: shows the three pages as tabs and opens the video that a page reports as tapped.
 */
public class MainActivity extends FragmentActivity implements Fragment1.OnFragmentFirstListener,
        Fragment2.OnFragmentSecondListener, Fragment3.OnFragmentThirdListener {

    /**
     * Filled in onCreate in JSON order; the three click callbacks look up positions in these same
     * lists.
     */
    List<VideoObject> mLatest;
    List<VideoObject> mMostViewed;
    List<VideoObject> mHighestRated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Once, before any page binds its items; a second init is ignored.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // The \\A delimiter makes next() return the whole stream as one token. An empty
            // resource makes next() throw NoSuchElementException, which the catch below does not
            // handle.
            JSONObject data = new JSONObject(new Scanner(getResources().openRawResource(R.raw.videos), "UTF-8").useDelimiter("\\A").next());
            mLatest = readList(data, "latest");
            mMostViewed = readList(data, "most_viewed");
            mHighestRated = readList(data, "highest_rated");
        } catch (JSONException e) {
            // Rethrown unchecked, so a missing list, a missing field or malformed JSON stops the
            // activity from starting.
            throw new IllegalStateException("res/raw/videos.json is not valid", e);
        }

        // One options object serves all three pages: the placeholder shows while loading and on
        // failure, and loaded images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        Typeface font = Typeface.SERIF;

        // A retained page already in the FragmentManager is reused by the pager; these are for the others.
        final Fragment[] pages = {
                Fragment1.newInstance(this, mLatest, options, font),
                Fragment2.newInstance(this, mMostViewed, options, font),
                Fragment3.newInstance(this, mHighestRated, options, font)
        };
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tab text is the string each page holds under "msg" in its arguments, so
                // getArguments() must not be null here.
                return pages[position].getArguments().getString("msg");
            }
        });
    }

    /**
     * Keeps array order, so list index i is array element i. getJSONArray and getString throw
     * JSONException when a key is missing or has the wrong type, so for example one item without
     * "url" fails the whole read.
     */
    private List<VideoObject> readList(JSONObject data, String name) throws JSONException {
        List<VideoObject> list = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            list.add(new VideoObject(item.getString("title"), item.getString("thumbnail"), item.getString("url")));
        }
        return list;
    }

    /**
     * Runs for new pages and for retained ones attaching to a rebuilt activity, so taps reach this one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment1) {
            ((Fragment1) fragment).setOnFragmentFirstListener(this);
        } else if (fragment instanceof Fragment2) {
            ((Fragment2) fragment).setOnFragmentSecondListener(this);
        } else if (fragment instanceof Fragment3) {
            ((Fragment3) fragment).setOnFragmentThirdListener(this);
        }
    }

    @Override
    public void onFragmentFirstItemClick(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        openVideo(mLatest.get(position));
    }

    @Override
    public void onFragmentSecondItemClick(int position) {
        openVideo(mMostViewed.get(position));
    }

    @Override
    public void onFragmentThirdItemClick(int position) {
        openVideo(mHighestRated.get(position));
    }

    private void openVideo(VideoObject video) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
    }
}
