/*
 * Shows the videos passed to newInstance, under the label "Most Viewed", as a vertical staggered
 * grid and forwards taps to a listener the host supplies. The list, image options and font stay in
 * fields, and each onCreateView copies the list into a new adapter list. The host context exists
 * only between attach and detach, and the grid views only between onCreateView and onDestroyView.
 * onConfigurationChanged needs both.
 */
package top.video.wildkratts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import top.video.myadapter.MyAdapter;
import top.video.myobject.VideoObject;

public class Fragment2 extends Fragment{

    Context pContext;
    /**
     * The list as handed in, which this class never changes. It is the source copied on each view
     * build and may be null.
     */
    List<VideoObject> mSavedObjects;
    /**
     * Rebuilt on every onCreateView, so each adapter gets a new list with the same entries in the
     * same order as mSavedObjects.
     */
    List<VideoObject> mListVideoObject;
    DisplayImageOptions pOptions;
    Typeface mFont;
    private View mParentView;

    StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    ListView mListView;

    ImageLoader imageLoader;
    @SuppressLint("ValidFragment")
    public Fragment2() {}

    public Fragment2(Context context, List<VideoObject> list, DisplayImageOptions option, Typeface font) {
        // onAttach replaces this with the host context, so this value is used only until the
        // fragment is attached.
        pContext = context;
        mSavedObjects = list;
        pOptions = option;
        mFont = font;
    }

    public static Fragment2 newInstance(Context context, List<VideoObject> pList, DisplayImageOptions pOptions, Typeface pFont){
        Fragment2 fragment = new Fragment2(context, pList, pOptions, pFont);
        // Only the label goes into the arguments. An instance made by the no-argument constructor
        // has a null list, and onCreateView then builds an empty grid.
        Bundle b = new Bundle();
        b.putString("msg", "Most Viewed");
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set this Fragment to retain its State
        // So whenever the Configuration Change
        // when the Device is rotated, the Fragment
        // does not receive a call to its onCreate()
        setRetainInstance(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        pContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListVideoObject = new ArrayList<>();
        if(mSavedObjects != null) {
            mListVideoObject.addAll(mSavedObjects);
        }
        imageLoader = ImageLoader.getInstance();
        mParentView = inflater.inflate(R.layout.fragment_second, container, false);

        // The column count comes from an integer resource, so it can differ between resource
        // configurations. A value of 2, for example, gives two vertical staggered columns.
        int col = pContext.getResources().getInteger(R.integer.num_columns);

        // The click handler reads this field at click time, so it sees the last view this page built.
        recyclerView = mParentView.findViewById(R.id.recycler_view_second);
        layoutManager = new StaggeredGridLayoutManager(col, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyAdapter adapter = new MyAdapter(pContext, mListVideoObject, pOptions, mFont);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerItemClickListener(new MyAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(View v) {
                // Maps the tapped item view back to its index in mListVideoObject. A view no
                // longer bound to an item yields RecyclerView.NO_POSITION (-1), which is passed on
                // unchanged.
                int position = recyclerView.getChildAdapterPosition(v);
                listener.onFragmentSecondItemClick(position);
            }
        });
        return mParentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A retained page outlives its views; drop them so they do not keep a destroyed host alive
        mParentView = null;
        recyclerView = null;
        layoutManager = null;
    }

    /**
     * Resizes the existing grid in place; layoutManager exists only from onCreateView to
     * onDestroyView, and pContext must still be attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int col = pContext.getResources().getInteger(R.integer.num_columns);

        layoutManager.setSpanCount(col);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Puts a dot every three digits, counted from the right. Walking from the end, count is 0 for
     * the last character, and a dot is prepended just before adding each character whose count is
     * a non-zero multiple of 3. For example, "1234567" gives "1.234.567", "123" stays as it is,
     * and "" gives "".
     */
    private String getEditedTotalView(String string) {
        String ss = "";
        int count = -1;
        for (int i = string.length() - 1; i >= 0; i --) {
            count ++;
            if (count != 0 && count % 3 == 0) {
                ss = "." + ss;
            }
            ss = string.charAt(i) + ss;

        }
        return ss;
    }
    /**
     * Receives the adapter position of a tapped item in this page's grid.
     */
    public interface OnFragmentSecondListener {
        public void onFragmentSecondItemClick(int position);
    }

    // Store the listener object
    OnFragmentSecondListener listener;

    /**
     * Replaces any earlier listener. The click handler reads the field at tap time, so the change
     * also applies to a grid that is already built.
     */
    public void setOnFragmentSecondListener(OnFragmentSecondListener listen) {
        listener = listen;
    }
}
