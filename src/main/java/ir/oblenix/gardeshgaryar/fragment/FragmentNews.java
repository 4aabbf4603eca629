/*
 * Shows a paged news list loaded from WebModule.news into a RecyclerView. refreshList resets the
 * paging state and requests the first page with a full-screen spinner. Each successful page is
 * appended to a list shared with the adapter. Binding the last row starts the next request in the
 * background, and this repeats until a page comes back shorter than the page size. isLoading,
 * endData and page are shared between the request callbacks and the adapter, and together they
 * stop duplicate or extra requests. Tapping a row passes the News object to FragmentNewsDetail.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.HelperDate;
import ir.oblenix.gardeshgaryar.model.News;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNews extends FragmentBase {

    /*
     * UI
     */
    private UI ui;

    /*
     * Variable
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer items than requested. After that, binding the last row no
     * longer asks for more until setDefault clears it.
     */
    private boolean endData = false;
    private NewsAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and appended in place and never
     * replaced.
     */
    private ArrayList<News> newsList = new ArrayList<>();
    /**
     * Assigned in init, so getInstance returns the most recently initialized fragment, or null
     * before any has been created.
     */
    private static FragmentNews instance = null;
    /**
     * Zero-based index of the next page to request. It advances only after a successful result.
     */
    private int page = 0;
    /**
     * The initial 10 is never used for a request, because init calls refreshList, which runs
     * setDefault and sets it to 20 first.
     */
    private int pageCount = 10;

    /*
     * constructor
     */
    public FragmentNews() {

    }

    public static FragmentNews getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);

        ui = new UI(view);

        setToolbar(ui.toolbar, getString(R.string.news), ToolbarMode.BACK);

        init();

        return view;
    }

    /**
     * Returns paging to its first-page state. clear() empties the list the adapter already holds,
     * so the adapter does not need to be rebuilt.
     */
    private void setDefault() {
        newsList.clear();
        page = 0;
        pageCount = 20;
        endData = false;
        isLoading = false;
    }

    private void init() {
        instance = this;

        // The RecyclerView gets a LinearLayoutManager and the adapter before the first load, so
        // rows appear as soon as notifyDataSetChanged runs.
        ui.recyclerItem.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        ui.recyclerItem.setLayoutManager(linearLayoutManager);
        adapter = new NewsAdapter(newsList);
        ui.recyclerItem.setAdapter(adapter);
        // The first load is animated, so an error replaces the whole list area instead of showing
        // a toast.
        refreshList(true);
    }

    /**
     * A full reload: paging is reset first, so the request is always for page 0.
     */
    public void refreshList(boolean isAnimate) {
        setDefault();
        news(isAnimate);
    }

    /**
     * Requests the page held in page. isAnimate true is used for the first load and hides the list
     * behind the spinner. false is used for later pages and keeps the current rows on screen.
     */
    public void news(final boolean isAnimate) {
        if (isAnimate) {
            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.recyclerItem.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }

        // Set before the request and cleared in both callbacks. While it is set, onBindViewHolder
        // will not start a second request for the same page.
        isLoading = true;

        WebModule.news(page, pageCount, new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject data, String tag) {
                ui.avProgress.setVisibility(View.INVISIBLE);
                isLoading = false;
                // The response is trusted only when its "result" flag is true. A missing flag
                // defaults to false and takes the error branch.
                if (WebModule.getValue(data, "result", false)) {
                    // Items are read from data[0].news. A missing level falls back to an empty
                    // array or object, so the page simply adds zero items.
                    JSONArray dataArray = WebModule.getValue(data, "data", new JSONArray());
                    JSONObject jsonData = WebModule.getValue(dataArray, 0, new JSONObject());
                    JSONArray newsArray = WebModule.getValue(jsonData, "news", new JSONArray());

                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject dataDetail = WebModule.getValue(newsArray, i, new JSONObject());

                        News news = new News();
                        // A missing id becomes -1 and a missing text field becomes "", so a
                        // partial item is still added to the list.
                        news.setId(WebModule.getValue(dataDetail, "id", -1));
                        news.setTitle(WebModule.getValue(dataDetail, "title", ""));
                        news.setBody(WebModule.getValue(dataDetail, "body", ""));
                        news.setImage(WebModule.getValue(dataDetail, "image", ""));
                        news.setDate(WebModule.getValue(dataDetail, "createdAt", ""));
                        newsList.add(news);
                    }

                    // Because page advances only here, a failed request asks for the same page
                    // again next time.
                    page++;

                    // Example: with pageCount 20, a page of 7 items sets endData. A page of
                    // exactly 20 does not, so one more request is made and it may return 0.
                    if (newsArray.length() < pageCount) {
                        endData = true;
                    }

                    // show empty image
                    if (newsList.size() == 0) {
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(G.resources.getString(R.string.txt_no_news_found));
                        ui.recyclerItem.setVisibility(View.INVISIBLE);
                    } else {
                        ui.recyclerItem.setVisibility(View.VISIBLE);
                        ui.layoutEmpty.setVisibility(View.INVISIBLE);
                    }

                    // Redraws every row. Binding the new last row can start loading the next page.
                    adapter.notifyDataSetChanged();

                } else {
                    // A failed first load shows the server's errorMessage in the empty area. A
                    // failed later page keeps the list visible and shows the message as a toast.
                    if (isAnimate) {
                        ui.recyclerItem.setVisibility(View.INVISIBLE);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(WebModule.getValue(data, "errorMessage", ""));
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                    } else {
                        ui.recyclerItem.setVisibility(View.VISIBLE);
                        ((ActivityMain) activity).showToast(WebModule.getValue(data, "errorMessage", ""));
                    }
                }
            }

            @Override
            public void onError(String message, String tag) {
                // Transport errors follow the same split as a false result. The full-screen
                // spinner is hidden only in the animated branch, because only that branch showed
                // it.
                isLoading = false;
                if (isAnimate) {
                    ui.recyclerItem.setVisibility(View.INVISIBLE);
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ui.txtEmpty.setText(message);
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                } else {
                    ui.recyclerItem.setVisibility(View.VISIBLE);
                    ((ActivityMain) activity).showToast(message);
                }
            }
        });
    }

    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public Toolbar toolbar;
        public RecyclerView recyclerItem;
        public ImageView imgEmpty;
        public LinearLayout layoutEmpty;
        public CustomTextView txtEmpty;
        public AVLoadingIndicatorView avProgress;

        /*
         * constructor
         */
        public UI(View view) {
            super(view);
        }

    }

    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

        /**
         * This is the fragment's newsList itself, so data.size() and newsList.size() always match.
         */
        private ArrayList<News> data;

        public NewsAdapter(ArrayList<News> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_news, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final News news = data.get(position);

            // Infinite scroll. When the final row is bound, no request is running and more data
            // may exist, the row's own spinner is shown and the next page is fetched. Example:
            // page 0 returns 20 items, binding position 19 requests page 1.
            if (!isLoading && !endData && position == newsList.size() - 1) {
                holder.avProgress.setVisibility(View.VISIBLE);
                news(false);
            } else {
                holder.avProgress.setVisibility(View.GONE);
            }

            holder.txtTitle.setText(news.getTitle());
            holder.txtDescription.setText(news.getBody());

            // load news image
            ImageHelper.loadImage(AppPreferences.get("base_url", "") + news.getImage(), holder.imgPhoto, R.drawable.img_default);
            // The stored createdAt text is converted by HelperDate.getShamsiDate for display.
            holder.txtDate.setText(HelperDate.getShamsiDate(true, news.getDate()));

            holder.layoutNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // start to news detail
                    Bundle bundle = new Bundle();
                    // The whole News is passed as a Serializable under "news", which is the key
                    // FragmentNewsDetail checks for.
                    bundle.putSerializable("news", news);
                    ActivityMain.openFragment(new FragmentNewsDetail(), true, "news_detail", bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so rows appended by a request appear after
            // notifyDataSetChanged.
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imgPhoto;
            public TextView txtTitle;
            public TextView txtDescription;
            public TextView txtDate;
            public LinearLayout layoutNews;
            public AVLoadingIndicatorView avProgress;

            public ViewHolder(View itemView) {
                super(itemView);

                imgPhoto = itemView.findViewById(R.id.imgPhoto);
                txtTitle = itemView.findViewById(R.id.txtTitle);
                txtDescription = itemView.findViewById(R.id.txtDescription);
                txtDate = itemView.findViewById(R.id.txtDate);
                layoutNews = itemView.findViewById(R.id.layoutNews);
                avProgress = itemView.findViewById(R.id.avProgress);
            }
        }
    }
}
