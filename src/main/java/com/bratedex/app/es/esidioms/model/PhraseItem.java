/*
 * Plain data holder for one phrase entry. The constructor fixes the phrase, its meaning and the
 * checked and marked states; an answer is attached later through its setter.
 */
package com.bratedex.app.es.esidioms.model;

public class PhraseItem {

    boolean checked;
    boolean marked;
    String phrase;
    String meaning;
    /**
     * The constructor does not set this, so it stays null until setAnswer is called.
     */
    String answer;

    public PhraseItem(boolean checked, boolean marked, String phrase, String meaning) {
        this.checked = checked;
        this.marked = marked;
        this.phrase = phrase;
        this.meaning = meaning;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean getMarked() {
        return marked;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getMeaning() {
        return meaning;
    }
}
