// Stand-in for the Datumbox naive Bayes text classifier (com.datumbox.opensource, not served
// here): a multinomial naive Bayes over lower-cased words, trained from example texts per
// category (e.g. "SPAM" and "HAM").
package com.datumbox.opensource.classifiers;

import com.datumbox.opensource.dataobjects.NaiveBayesKnowledgeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Trains a multinomial naive Bayes over lower-cased words and classifies text with it. train
 * builds a fresh knowledge base from per-category word counts: log priors from each category's
 * share of texts, and add-one smoothed log likelihoods. predict adds a category's prior to the
 * likelihoods of known words and returns the top scorer. train must run, or a knowledge base be
 * given, before predict.
 */
public class NaiveBayes {

    private NaiveBayesKnowledgeBase knowledgeBase;

    public NaiveBayes() {
    }

    public NaiveBayes(NaiveBayesKnowledgeBase knowledgeBase) {
        this.knowledgeBase = knowledgeBase;
    }

    /**
     * The trained model, to be saved with an ObjectOutputStream as the knowledge-base file.
     */
    public NaiveBayesKnowledgeBase getKnowledgeBase() {
        return knowledgeBase;
    }

    /**
     * Builds a new knowledge base from category -> example texts, replacing the current one.
     */
    public void train(Map<String, String[]> trainingDataset) {
        Map<String, Map<String, Integer>> wordCounts = new HashMap<>();
        Map<String, Integer> totalWords = new HashMap<>();
        // Every word seen in training enters the vocabulary here. The Datumbox classifier instead
        // keeps only words that pass its chi-square feature selection.
        Set<String> vocabulary = new HashSet<>();
        int totalTexts = 0;
        for (Map.Entry<String, String[]> category : trainingDataset.entrySet()) {
            Map<String, Integer> counts = new HashMap<>();
            int words = 0;
            for (String text : category.getValue()) {
                for (String word : tokenize(text)) {
                    counts.merge(word, 1, Integer::sum);
                    vocabulary.add(word);
                    words++;
                }
            }
            wordCounts.put(category.getKey(), counts);
            totalWords.put(category.getKey(), words);
            totalTexts += category.getValue().length;
        }

        NaiveBayesKnowledgeBase kb = new NaiveBayesKnowledgeBase();
        for (Map.Entry<String, String[]> category : trainingDataset.entrySet()) {
            kb.logPriors.put(category.getKey(), Math.log((double) category.getValue().length / totalTexts));
        }
        for (String word : vocabulary) {
            Map<String, Double> perCategory = new HashMap<>();
            for (String category : trainingDataset.keySet()) {
                int count = wordCounts.get(category).getOrDefault(word, 0);
                perCategory.put(category, Math.log((count + 1.0) / (totalWords.get(category) + vocabulary.size())));
            }
            kb.logLikelihoods.put(word, perCategory);
        }
        knowledgeBase = kb;
    }

    /**
     * The most probable category of text; words never seen in training are left out.
     */
    public String predict(String text) {
        if (knowledgeBase == null) {
            throw new IllegalStateException("The classifier has no knowledge base");
        }
        List<String> words = tokenize(text);
        String best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (Map.Entry<String, Double> prior : knowledgeBase.logPriors.entrySet()) {
            double score = prior.getValue();
            for (String word : words) {
                Map<String, Double> perCategory = knowledgeBase.logLikelihoods.get(word);
                if (perCategory != null) {
                    score += perCategory.get(prior.getKey());
                }
            }
            if (best == null || score > bestScore) {
                best = prior.getKey();
                bestScore = score;
            }
        }
        return best;
    }

    private static List<String> tokenize(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
