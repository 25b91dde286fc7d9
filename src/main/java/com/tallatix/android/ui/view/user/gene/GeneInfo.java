/*
 * Plain mutable holder for one gene entry: id, name, weight, level, score and count, plus a
 * selected flag that both constructors leave false.
 */
package com.tallatix.android.ui.view.user.gene;

public class GeneInfo {
    public boolean selected;
    public int geneId;
    public String name;
    public float weight;
    public int level;
    public float score;
    public int count;

    public GeneInfo() {
    }

    public GeneInfo(int geneId, String name, float weight, int level, float score, int count) {
        this.geneId = geneId;
        this.name = name;
        this.weight = weight;
        this.level = level;
        this.score = score;
        this.count = count;
    }

}
