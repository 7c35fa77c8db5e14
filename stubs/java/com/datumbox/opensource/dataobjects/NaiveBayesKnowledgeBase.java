// Stand-in for the Datumbox naive Bayes text classifier (com.datumbox.opensource, not served
// here): what a trained multinomial model knows, saved and loaded with Java serialization.
package com.datumbox.opensource.dataobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Only priors and likelihoods. Datumbox's class also stores training counts.
 */
public class NaiveBayesKnowledgeBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Category -> log of its share of the training texts.
     */
    public Map<String, Double> logPriors = new HashMap<>();

    /**
     * Word of the vocabulary -> category -> log P(word | category), add-one smoothed.
     */
    public Map<String, Map<String, Double>> logLikelihoods = new HashMap<>();
}
