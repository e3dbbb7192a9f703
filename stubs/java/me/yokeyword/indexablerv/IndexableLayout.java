/* Stand-in for IndexableRecyclerView's IndexableLayout (me.yokeyword.indexablerv, not on Maven Central): a RecyclerView
   of items grouped by initial (A-Z, then #; Chinese by its pinyin from pinyin4j), header groups on top (the one added
   last first), an index bar on the right that scrolls to a group, and an overlay showing the touched index. */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexableLayout extends FrameLayout {
    /** Items of a group keep their order. */
    public static final int MODE_FAST = 0;
    /** Items of a group are sorted by their whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;
    private static final String INDEX_SIGN = "#";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "IndexableLayout");
            t.setDaemon(true);
            return t;
        }
    });

    private final RecyclerView recycler;
    private final IndexBar indexBar;
    private final TextView overlay;
    private final RealAdapter realAdapter = new RealAdapter();
    private final List<SimpleHeaderAdapter> headers = new ArrayList<>();
    private List<EntityWrapper> contentRows = new ArrayList<>();
    private final List<EntityWrapper> rows = new ArrayList<>();
    private IndexableAdapter adapter;
    private int compareMode = MODE_FAST;
    private int generation;
    private boolean mdOverlay;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        recycler.setVerticalScrollBarEnabled(false);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setVisibility(GONE);
        addView(overlay);
        setOverlayStyle_Center();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        recycler.setAdapter(realAdapter);
        if (adapter.datas != null) index(adapter);
    }

    public void setCompareMode(int mode) {
        this.compareMode = mode;
    }

    /** Later headers are shown above earlier ones. */
    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        headers.add(0, header);
        rebuild();
    }

    /** The touched index shows in a dark square in the middle. */
    public void setOverlayStyle_Center() {
        mdOverlay = false;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xAA000000);
        bg.setCornerRadius(dp(8));
        overlay.setBackground(bg);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setLayoutParams(new LayoutParams(dp(80), dp(80), Gravity.CENTER));
    }

    /** The touched index shows in a round bubble of this colour beside the index bar. */
    public void setOverlayStyle_MaterialDesign(int color) {
        mdOverlay = true;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        overlay.setBackground(bg);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        LayoutParams lp = new LayoutParams(dp(64), dp(64), Gravity.END | Gravity.TOP);
        lp.rightMargin = dp(24) + dp(12);
        overlay.setLayoutParams(lp);
    }

    // ---- indexing

    void index(final IndexableAdapter a) {
        final List<IndexableEntity> datas = new ArrayList<>(a.datas);
        final int gen = ++generation;
        final int mode = compareMode;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<EntityWrapper> result = transform(datas, mode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) return;
                        contentRows = result;
                        rebuild();
                        if (a.callback != null) a.callback.onFinished(new ArrayList<>(result));
                    }
                });
            }
        });
    }

    private static List<EntityWrapper> transform(List<IndexableEntity> datas, int mode) {
        TreeMap<String, List<EntityWrapper>> groups = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String l, String r) {
                if (l.equals(r)) return 0;
                if (l.equals(INDEX_SIGN)) return 1;
                if (r.equals(INDEX_SIGN)) return -1;
                return l.compareTo(r);
            }
        });
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity item = datas.get(i);
            String field = item.getFieldIndexBy() == null ? "" : item.getFieldIndexBy();
            String pinyin = pinyin(field);
            char first = pinyin.isEmpty() ? ' ' : Character.toUpperCase(pinyin.charAt(0));
            String index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : INDEX_SIGN;
            EntityWrapper w = new EntityWrapper(index, index, item, false);
            w.pinyin = pinyin;
            w.originalPosition = i;
            item.setFieldPinyinIndexBy(pinyin);
            List<EntityWrapper> group = groups.get(index);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(index, group);
            }
            group.add(w);
        }
        List<EntityWrapper> result = new ArrayList<>();
        for (Map.Entry<String, List<EntityWrapper>> e : groups.entrySet()) {
            List<EntityWrapper> group = e.getValue();
            if (mode == MODE_ALL_LETTERS) {
                Collections.sort(group, new Comparator<EntityWrapper>() {
                    @Override
                    public int compare(EntityWrapper l, EntityWrapper r) {
                        return l.pinyin.compareTo(r.pinyin);
                    }
                });
            }
            result.add(new EntityWrapper(e.getKey(), e.getKey(), null, true));
            result.addAll(group);
        }
        return result;
    }

    /** Pinyin of the Chinese characters (upper case, no tones, first reading), other characters as they are. */
    static String pinyin(String s) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            String[] p = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    p = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception ignored) {
                }
            }
            if (p != null && p.length > 0) sb.append(p[0]);
            else sb.append(c);
        }
        return sb.toString();
    }

    private void rebuild() {
        rows.clear();
        for (SimpleHeaderAdapter h : headers) rows.addAll(h.rows);
        rows.addAll(contentRows);
        List<String> indexes = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            String index = rows.get(i).index;
            if (index != null && !index.isEmpty() && !indexes.contains(index)) {
                indexes.add(index);
                positions.add(i);
            }
        }
        indexBar.set(indexes, positions);
        realAdapter.notifyDataSetChanged();
    }

    private void scrollToRow(int position) {
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        else recycler.scrollToPosition(position);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 1, TYPE_CONTENT = 2;

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).title ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || adapter.contentClickListener == null) return;
                    EntityWrapper row = rows.get(position);
                    adapter.contentClickListener.onItemClick(v, row.originalPosition, position, row.data);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = rows.get(position);
            if (row.title) adapter.onBindTitleViewHolder(holder, row.indexTitle);
            else adapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
        }
    }

    /** The column of indexes; touching one scrolls to its group and shows the overlay. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> indexes = new ArrayList<>();
        private List<Integer> positions = new ArrayList<>();
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(11));
        }

        void set(List<String> indexes, List<Integer> positions) {
            this.indexes = indexes;
            this.positions = positions;
            requestLayout();
            invalidate();
        }

        private float itemHeight() {
            return indexes.isEmpty() ? dp(16) : Math.min(dp(16), (float) getHeight() / indexes.size());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int wanted = indexes.size() * dp(16);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = itemHeight();
            for (int i = 0; i < indexes.size(); i++) {
                paint.setColor(i == touched ? 0xFFFF596E : 0xFF666666);
                float y = h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) return false;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touched = -1;
                overlay.setVisibility(GONE);
                invalidate();
                return true;
            }
            float h = itemHeight();
            int i = Math.max(0, Math.min(indexes.size() - 1, (int) (event.getY() / h)));
            if (i != touched) {
                touched = i;
                scrollToRow(positions.get(i));
                overlay.setText(indexes.get(i));
                if (mdOverlay) {
                    LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
                    lp.topMargin = (int) (getTop() + h * i + h / 2) - lp.height / 2;
                    overlay.setLayoutParams(lp);
                }
                overlay.setVisibility(VISIBLE);
                invalidate();
            }
            return true;
        }
    }
}
