/* Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv, not on Maven Central): a group of rows shown above the
   indexed list, with a title row (indexTitle) and item rows made and bound by the given adapter's content methods. */
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {
    final List<EntityWrapper<T>> rows = new ArrayList<>();

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        if (indexTitle != null) rows.add(new EntityWrapper<T>(index, indexTitle, null, true));
        for (T item : datas) rows.add(new EntityWrapper<>(index, indexTitle, item, false));
    }
}
