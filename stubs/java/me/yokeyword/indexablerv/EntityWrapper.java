/* Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv, not on Maven Central): one row of the indexed list,
   a group title (getData() null) or an item. */
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    String index;
    String indexTitle;
    String pinyin;
    T data;
    int originalPosition = -1;
    boolean title;

    EntityWrapper(String index, String indexTitle, T data, boolean title) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.data = data;
        this.title = title;
    }

    /** The item, or null for a title row. */
    public T getData() {
        return data;
    }

    /** The group's index letter: "A".."Z", "#", or a header's index. */
    public String getIndex() {
        return index;
    }

    /** The text of the group's title row. */
    public String getIndexTitle() {
        return indexTitle;
    }

    /** The pinyin of the item's index field, or null (title rows, header rows). */
    public String getPinyin() {
        return pinyin;
    }
}
