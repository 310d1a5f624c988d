package com.dorrotro.android.data.message.phrase;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The user's phrases, by id.
 */
public class PhraseManager {

    private static final PhraseManager instance = new PhraseManager();

    /**
     * TreeMap, so ids come back in ascending order.
     */
    private final Map<Integer, Phrase> phrases = new TreeMap<>();

    public static PhraseManager getInstance() {
        return instance;
    }

    public Collection<Integer> getPhrases() {
        // A read-only view of the ids that reflects later changes.
        return Collections.unmodifiableCollection(phrases.keySet());
    }

    public Phrase getPhrase(int id) {
        // Null for an unknown id.
        return phrases.get(id);
    }
}
