/*
 * Loads the news ontology into one static Jena model on first construction and runs query strings
 * against it; every instance shares that model, and writeModel saves it back to the news file.
 */
package hermes;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.sdb.Store;
import com.hp.hpl.jena.util.FileManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class OntologyQueryExecution
{ 
  private static Model static_Model;
  private Store store;
  private Dataset ds;
  private Model model;

  
  public OntologyQueryExecution()
  {
    if (static_Model == null)
      static_Model = FileManager.get().loadModel(OntologyConstants.NEWS_PATH);
  }
  
  public QueryExecution create(String queryString)
  {
    return QueryExecutionFactory.create(queryString, static_Model);   
  }
  
  public Model getModel()
  {
    // Always resolves to the shared static model, cached in the instance field.
    if (model == null) model = static_Model;
    return model;
  }
  
  public void close()
  {  
  }
  
  
  public void writeModel()
  {
    if (static_Model != null)
      try
      {
        // Overwrites the news file with the in-memory model, using Jena's default RDF/XML output.
        FileOutputStream out = new FileOutputStream(FileUtils.toFile(OntologyConstants.NEWS_PATH));
        static_Model.write(out);
        out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    
  }
}
