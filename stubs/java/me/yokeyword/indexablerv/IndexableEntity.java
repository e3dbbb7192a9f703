/* Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv, not on Maven Central): an item that can be indexed
   by the initial of one of its fields. */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The field to index by (Chinese is indexed by its pinyin). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin of the index field (upper case, no tones, no spaces), set while indexing. */
    void setFieldPinyinIndexBy(String pinyin);
}
