/*
 * Reads "category<TAB>text" example lines, groups the texts by category, trains the naive Bayes
 * classifier on them and writes its knowledge base with Java object serialization to the second
 * argument's path.
 */
import com.datumbox.opensource.classifiers.NaiveBayes;

import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the spam classifier's knowledge-base asset from example texts with the naive Bayes of stubs/:
 *   java -cp target/classes tools/MakeKnowledgeBase.java stubs/data/spam-examples.txt src/main/assets/spam_knowledge_base.ser
 */
public class MakeKnowledgeBase {
  public static void main(String[] a) throws Exception {
    Map<String, List<String>> byCategory = new HashMap<>();
    for (String line : Files.readAllLines(Path.of(a[0]))) {
      if (line.isBlank() || line.startsWith("#")) continue;
      // The limit of 2 keeps any further tabs inside the text; a line with no tab leaves p[1]
      // missing and throws ArrayIndexOutOfBoundsException.
      String[] p = line.split("\t", 2);
      byCategory.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p[1]);
    }
    Map<String, String[]> dataset = new HashMap<>();
    byCategory.forEach((k, v) -> dataset.put(k, v.toArray(new String[0])));
    NaiveBayes nb = new NaiveBayes();
    nb.train(dataset);
    try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Path.of(a[1])))) {
      // Only the trained knowledge base is written, not the classifier object.
      out.writeObject(nb.getKnowledgeBase());
    }
  }
}
