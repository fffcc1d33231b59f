/*
 * Mutable holder for quiz state (position, title, hint, count, total and level) with no logic of
 * its own; ints start at 0 and strings at null until their setters run.
 */
package com.bratedex.app.es.esidioms.model;

public class QuizProgress {

    int position;
    String title;
    String hint;
    /**
     * Nothing here ties count to total or bounds position, so any range checks rest with the
     * callers.
     */
    int count;
    int total;
    int level;

    public int getLevel(){
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count){
        this.count=count;
    }

    public int getCount(){
        return this.count;
    }


    public String getHint(){
        return hint;
    }
}
