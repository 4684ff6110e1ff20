/*
 * Keeps one shared GATE corpus in a static field, created lazily by getCorpus or addNews, or
 * replaced at any time by init. Each news item becomes two GATE documents, its title and then its
 * body, both added to that corpus. Replacing the corpus first deletes each document it holds and
 * then the corpus itself, so the earlier corpus and its documents are released.
 */
package hermes.classifier;

import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.creole.ResourceInstantiationException;

import hermes.NewsItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CorpusFactory {

  private static Log log = LogFactory.getLog(CorpusFactory.class);

  /**
   * Null until first use; getCorpus, addNews and init all fill it through initCorpus.
   */
  private static Corpus s_corpus;

  public static Corpus getCorpus() {
    if (s_corpus == null)
      initCorpus();
    return s_corpus;
  }

  /**
   * Unlike getCorpus, this discards any existing corpus and its documents even when one is already
   * present.
   */
  public static void init() {
    initCorpus();
  }

  private static void initCorpus() {
    //create corpus to hold the documents
    String name = "HERMES_" + Gate.genSym();
    log.info("Creating new corpus with name " + name);
    try {
      if (s_corpus != null) {
        //gotta empty before we delete; deleting a document removes it from the corpus, so the
        //documents are taken from the end
        Document doc;
        for ( int i = s_corpus.size() - 1; i >= 0; i -- )
        {
          doc = s_corpus.get(i);
          doc.cleanup();
          Factory.deleteResource(doc);
        }
        s_corpus.cleanup();
        Factory.deleteResource(s_corpus);
      }
      s_corpus = Factory.newCorpus(name);
    } catch (ResourceInstantiationException rie) {
      // Creation failures are logged here and not rethrown, so callers see no exception.
      log.fatal("Could not create corpus:" + rie.getMessage());
      rie.printStackTrace();
    }
  }

  public static void addNews(NewsItem p_item) {
    if (s_corpus == null)
      initCorpus();

    try {
      log.info("Adding news item from " + p_item.getURL().toString());
      //create one document for the title and one for the content

      //get the content to populate the documents
      String content_title = p_item.getTitle();
      String content_body = p_item.getContent();

      FeatureMap params = Factory.newFeatureMap();
      params.put("preserveOriginalContent", Boolean.TRUE);
      params.put("stringContent", content_title);
      Document doc_title = (Document) Factory.createResource("gate.corpora.DocumentImpl", params);
      params.clear();

      params.put("preserveOriginalContent", Boolean.TRUE);
      params.put("stringContent", content_body);
      // Both documents are created before either is added, so a creation failure adds neither of
      // them.
      Document doc_body = (Document) Factory.createResource("gate.corpora.DocumentImpl", params);

      // With no failures, n items give 2n documents, each title at an even index and its body just
      // after it.
      s_corpus.add(doc_title);
      s_corpus.add(doc_body);
    } catch (ClassCastException cce) {
      log.info("Error casting resource: ", cce);
    } catch (ResourceInstantiationException rie) {
      log.fatal("Error creating resources");
      rie.printStackTrace();
    }
  }
}
