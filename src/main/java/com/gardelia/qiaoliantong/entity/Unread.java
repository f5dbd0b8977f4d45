package com.gardelia.qiaoliantong.entity;

/**
 * Unread markers of the contacts page; a recommendation means new friend suggestions.
 */
public class Unread {
    private Object recommendation;

    public Object getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(Object recommendation) {
        this.recommendation = recommendation;
    }
}
