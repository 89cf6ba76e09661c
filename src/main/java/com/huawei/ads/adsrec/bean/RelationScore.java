/*
 * Pairs a relation key with a float score; unset fields stay null and 0.0f.
 */
package com.huawei.ads.adsrec.bean;

public class RelationScore {
    public String relationKey;
    public float score;

    public String getRelationKey() {
        return relationKey;
    }

    public float getScore() {
        return score;
    }
}
