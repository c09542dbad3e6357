/*
 * Builds a RecyclerView with a SkinStoreAdapter over mSkins and acts as the adapter's load-more
 * listener. Each bind of the load-more row calls onLoadMore, which reads page mNextPage, appends
 * the parsed skins to mSkins, advances the page and decides whether the row stays. All of this
 * state is read and changed on the main thread, since AbsDataManager posts its callbacks there.
 */
package com.minovex.themelibrary.ui.skin;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.http.manager.AbsDataManager;
import com.minovex.themelibrary.common.manager.SkinListManager;
import com.minovex.themelibrary.common.ui.BaseFragment;
import com.minovex.themelibrary.common.ui.BaseLoadMoreAdapter;
import com.minovex.themelibrary.model.skin.Skin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin store: the list of SkinStoreAdapter, filled page by page from the content server as
 * the load-more row is bound.
 */
public class SkinStoreFragment extends BaseFragment implements BaseLoadMoreAdapter.OnLoadMoreListener {

    private SkinListManager mSkinListManager = new SkinListManager();
    private SkinStoreAdapter mAdapter;
    private List<Skin> mSkins = new ArrayList<>();
    private int mNextPage = 0;
    // The row can be bound again while its page is read; one read at a time.
    private boolean mLoading = false;

    public static SkinStoreFragment newInstance() {
        return new SkinStoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(inflater.getContext());
        mAdapter = new SkinStoreAdapter(rv);
        // The same list object is passed once here and is later only appended to, with
        // notifyDataSetChanged in loaded() after each change.
        mAdapter.setItems(mSkins);
        mAdapter.setOnLoadMoreListener(this);
        rv.setAdapter(mAdapter);
        return rv;
    }

    @Override
    public void onLoadMore() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mSkinListManager.readPage(mNextPage, new AbsDataManager.OnDataListener() {
            @Override
            public void onDataSuccess(String data) {
                try {
                    JSONObject page = new JSONObject(data);
                    // getJSONArray throws when skins is absent, so such a page ends the list
                    // through the catch below; skins already added stay.
                    JSONArray skins = page.getJSONArray("skins");
                    for (int i = 0; i < skins.length(); i++) {
                        mSkins.add(new Skin(skins.getJSONObject(i)));
                    }
                    // The page only advances after the whole page has parsed: page 0 with hasMore
                    // true moves it to 1, and the next bind of the row asks for skins?page=1.
                    mNextPage++;
                    mAdapter.setHasMore(page.optBoolean("hasMore"));
                } catch (Exception e) {
                    // Bad JSON removes the row, so a broken page is not fetched again on every
                    // bind.
                    mAdapter.setHasMore(false);
                }
                loaded();
            }

            @Override
            public void onDataCancel(String data) {

            }

            @Override
            public void onDataFailed(String data) {
                // A failed read also removes the row, and the list keeps what earlier pages added.
                mAdapter.setHasMore(false);
                loaded();
            }
        });
    }

    private void loaded() {
        mLoading = false;
        mAdapter.notifyDataSetChanged();
    }
}
