/*
 * Wraps a NewsItem with its classification results: word matches and token trees for the title and
 * content, sentences, and flags for manual annotation and unsaved changes. Tokens form a tree
 * ordered by start offset. placeToken nests a token inside any token that covers it and lifts
 * covered tokens under a larger new one. reclassifyTokens merges a run of tokens into one
 * concept-tagged token through placeToken. The match and token setters, and every placeToken call,
 * set isChanged, which saveClassifiedNewsItem clears after handing the item to the cache.
 */
package hermes.classifier.item;

import hermes.NewsItem;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contains a News item, containing additional classification data
 *
 */
public class ClassifiedNewsItem implements Comparable<ClassifiedNewsItem>
{
	private NewsItem newsItem;
	private ClassifiedNewsItemProxy classifiedNewsItemProxy;
    /**
     * word matches in the title
     */
	private Map<Word, Set<String>> matchesTitle;
    /**
     * word matches in the content
     */
	private Map<Word, Set<String>> matchesContent;

    private ArrayList<Token> tokensTitle;
    private ArrayList<Token> tokensContent;
    private ArrayList<Sentence> sentences;

    private boolean isManuallyAnnotated;

    private boolean isChanged;
    

	public ClassifiedNewsItem(NewsItem p_news)
	{
		this.newsItem = p_news;
		sentences= new ArrayList<Sentence>();
	}

	public ClassifiedNewsItemProxy getClassifiedNewsItemProxy()
	{
		// Created on first request and then reused, so every caller gets the same proxy.
		if(classifiedNewsItemProxy == null)
		{
			classifiedNewsItemProxy = new ClassifiedNewsItemProxy(newsItem);
		}
		
		return classifiedNewsItemProxy;
	}
	
	public String getFullText()
	{
		return newsItem.getTitle() + " -- " + newsItem.getContent();
	}
	
	/**
	 * Returns the most important information of this item
	 */
	@Override
	public String toString()
	{
		return newsItem.toString();
	}
	
	public String getUri()
	{
		return newsItem.getUri();
	}

    /**
     * Returns a set of all words in this newsitem which are marked as interesting, i.e. individual
     */
    public Set<Word> getInterestingWordsTitle()
    {
        Set<Word> result = new HashSet<Word>();

        // matchesTitle must be set first; a null map throws NullPointerException here, and the
        // same holds for matchesContent in the body variant.
        for (Map.Entry<Word, Set<String>> pair : matchesTitle.entrySet())
        {
            Word w = pair.getKey();
            if (w.isIndividual())
            {
                result.add(w);
            }

        }
        return result;
    }

    /**
     * Returns a set of all words in this newsitem which are marked as interesting, i.e. individual
     */
    public Set<Word> getInterestingWordsBody()
    {
        Set<Word> result = new HashSet<Word>();

        for (Map.Entry<Word, Set<String>>  pair : matchesContent.entrySet())
        {
            Word w = pair.getKey();
            if (w.isIndividual())
            {
                result.add(w);
            }

        }


        return result;
    }

    public Set<String> getLexicalRepresentationsTitle(Word p_word)
    {
        if (matchesTitle.containsKey(p_word))
        {
            // Returns the stored set itself, so a caller's changes alter this item; an unknown
            // word gets a fresh empty set that is not stored.
            return matchesTitle.get(p_word);
        }
        else
        {
            return new HashSet<String>();
        }
    }

	    public Set<String> getLexicalRepresentationsBody(Word p_word)
	    {
	        if (matchesContent.containsKey(p_word))
	        {
	            return matchesContent.get(p_word);
	        }
	        else
	        {
	            return new HashSet<String>();
	        }
	    }
    

    public void reclassifyTokens(ArrayList<Token> tokens,ArrayList<Token> context, Concept concept)
    {
    	// The new token's span runs from the first token's start to the last token's end, so
    	// tokens must hold at least one element.
    	Token token = new Token();
    	token.addConcept(concept);
    	ArrayList<Concept> superclasses = concept.getSuperClasses();
    	// A superclass is added only when its URI is not already on the token, so repeats in the
    	// list are kept once.
    	for(Concept c: superclasses)
    	{
    		if(!token.getConcepts().containsKey(c.getUri()))
    		{
    			token.addConcept(c);
    		}
    	}
    	
    	token.setStartOffset(tokens.get(0).getStartOffset());
    	token.setEndOffset(tokens.get(tokens.size()-1).getEndOffset());
    	String value = "";
    	// Values are joined with no separator, e.g. 'New' and 'York' give 'NewYork'.
    	for(Token t: tokens)
    	{
    		value += t.getValue();
    	}
    	token.setValue(value);
    	placeToken(token, context);
    }

    /**
     * Always returns true: if no branch nests or merges the token, the fallback inserts it at this
     * level. Partly overlapping spans, e.g. existing 0..5 and new 3..8, match no branch with each
     * other and end up as siblings ordered by start.
     */
    public boolean placeToken(Token newToken,ArrayList<Token> tokens)
    {
    	boolean placed = false;

	    	// An empty level takes the token directly, and the loop below is skipped because
	    	// placed is already true.
	    	if(tokens.isEmpty())
	    	{
	    		tokens.add(newToken);
	    		placed= true;
	    	}
    	
    	for(int tokenIndex=0; tokenIndex< tokens.size() && !placed; tokenIndex++)
    	{
    		
    		Token existingToken = tokens.get(tokenIndex);
    		
    		// If start is the same
    		if(existingToken.getStartOffset() == newToken.getStartOffset() )
    		{
    			// Start and end are the same
    			if(existingToken.getEndOffset() == newToken.getEndOffset())
    			{
    				// If a category has been suggested and is not equal to the existing category, overwrite
    				if(existingToken.getSynCategory() != newToken.getSynCategory() && newToken.getSynCategory() != null)
    				{
    					existingToken.setSynCategory(newToken.getSynCategory());
    				}
        			// If a category has been suggested and is not equal to the existing category, overwrite
    				if((existingToken.getOrthCategory() != newToken.getOrthCategory()) && (newToken.getOrthCategory() != null))
    				{
    					existingToken.setOrthCategory(newToken.getOrthCategory());
    				}
    				
    				// add all concepts
    				for(String uri: newToken.getConcepts().keySet())
        			{
        				if(!existingToken.getConcepts().containsKey(uri))
        				{
	        				Concept concept = newToken.getConcepts().get(uri);
	        				existingToken.addConcept(concept);
        				}
        			}
    				
    				placed = true;
    			}
    			// existing token is larger
    			else if(existingToken.getEndOffset() > newToken.getEndOffset())
    			{
    				// For example, with existing 0..10 and new 0..4, the new token is placed among
    				// the existing token's sub-tokens.
    				placed = placeToken(newToken,existingToken.getSubTokens());
    			}
    			// new token is larger
    			else if(existingToken.getEndOffset() < newToken.getEndOffset())
    			{
    				// For example, with existing 0..4 and new 0..10, the existing token moves
    				// under the new one and is removed here. The retry at this level restarts from
    				// index 0, so each further covered token is moved in turn.
    				placeToken(existingToken, newToken.getSubTokens());
    				tokens.remove(existingToken);
    				placed = placeToken(newToken, tokens);
    			}
    		}
    		else
    		{
    			// Start is not the same, so check for end
    			if(existingToken.getEndOffset() == newToken.getEndOffset())
    			{
    				// new token is smaller
    				if(existingToken.getStartOffset() < newToken.getStartOffset())
    				{
    					placed = placeToken(newToken, existingToken.getSubTokens());
    				}
    				// new token is larger
    				else if(existingToken.getStartOffset() > newToken.getStartOffset())
    				{
    					placeToken(existingToken, newToken.getSubTokens());
        				tokens.remove(existingToken);
        				placed = placeToken(newToken, tokens);
        			}
    			}
    			else
    			{
    				if((existingToken.getStartOffset() < newToken.getStartOffset()) && (existingToken.getEndOffset() > newToken.getEndOffset()))
    				{
    					placed = placeToken(newToken, existingToken.getSubTokens());
    				}
    				else if((newToken.getStartOffset() < existingToken.getStartOffset()) && (newToken.getEndOffset() > existingToken.getEndOffset()))
    				{
    					placeToken(existingToken, newToken.getSubTokens());
        				tokens.remove(existingToken);
        				placed = placeToken(newToken, tokens);
    				}
    			}
    		}
    	}

    	if(!placed)
    	{
    		boolean placedInLoop = false;
    		// Keeps each level sorted by start offset: the token goes before the first token that
    		// starts later, or at the end.
    		for(int i = 0; (i <tokens.size()) && !placedInLoop; i++)
    		{
    			Token token = tokens.get(i);
    			if(token.getStartOffset() > newToken.getStartOffset())
    			{
    				tokens.add(i, newToken);
    				placedInLoop = true;
    				placed = true;
    			}
    		}
    		
    		if(!placed)
    		{
    			tokens.add(newToken);
    			placed = true;
    		}
    	}
    	
    	// Marks the item changed even when only concepts or categories were merged.
    	setChanged(true);
    	return placed;
    }
    

   

    public ArrayList<Token> getTokensTitle()
    {
        return tokensTitle;
    }

    public void setTokensTitle(ArrayList<Token> tokens)
    {
        this.tokensTitle = tokens;
        isChanged = true;
    }
    
    public ArrayList<Token> getTokensContent()
    {
        return tokensContent;
    }

    public void setTokensContent(ArrayList<Token> tokensContent)
    {
        this.tokensContent = tokensContent;
        isChanged = true;
    }

	@Override
	public int compareTo(ClassifiedNewsItem o) 
	{
		// Orders by URI; a null argument or a null own URI gives -1 without comparing.
		if(o != null && newsItem.getUri() != null)
		{
			return newsItem.getUri().compareTo(o.newsItem.getUri());
		}
		return -1;
	}

	/**
	 * Retrieves the token that covers the given position
	 * @param pos
	 * @param tokenLocation
	 * @return
	 */
	public Token getToken(int pos, TokenLocation tokenLocation) 
	{

        // Any location other than CONTENT reads the title tokens. Bounds are inclusive at both
        // ends and only the top level is searched; the first match wins, and null means no token
        // covers pos.
        ArrayList<Token> tokens = (tokenLocation == TokenLocation.CONTENT) ? tokensContent : tokensTitle;
		Token resultToken = null;
        for(Token token : tokens)
        {
            if (token.getStartOffset() <= pos && token.getEndOffset() >= pos)
            {
                resultToken = token;
                break;
            }
        }

        return resultToken;
	}

    public ArrayList<Token> getToken(int start, int end, TokenLocation tokenLocation)
    {
        ArrayList<Token> tokenResult = new ArrayList<Token>();

        ArrayList<Token> tokens = (tokenLocation == TokenLocation.CONTENT) ? tokensContent : tokensTitle;

        // Walks a contiguous chain starting at start + 1, jumping past each match's end. E.g.
        // tokens 1..3, 4..6 and 7..9 with start 0 and end 6 yield the first two, then 7 exceeds
        // end and the loop stops. A gap stops further matches, because the position no longer
        // advances.
        long currentPosition = start + 1;

        for (int tokenIndex=0; tokenIndex < tokens.size() && currentPosition <= end; tokenIndex++)
        {
            Token t = tokens.get(tokenIndex);
            if (t.getStartOffset() <= currentPosition && t.getEndOffset() >= currentPosition)
            {
                tokenResult.add(t);
                currentPosition = t.getEndOffset() + 1;
            }
        }

        return tokenResult;
    }

    public boolean isManuallyAnnotated() {
        return isManuallyAnnotated;
    }

    public void setIsManuallyAnnotated(boolean isManuallyAnnotated) {
        // Unlike the match and token setters, this does not mark the item changed.
        this.isManuallyAnnotated = isManuallyAnnotated;
    }

    public void saveClassifiedNewsItem()
    {
        // isChanged is cleared only after the cache call returns, so a save that throws leaves the
        // item marked changed.
        ClassifiedNewsItemCache cache = ClassifiedNewsItemCache.getInstance();
        cache.saveClassifiedNewsItem(this);
        isChanged = false;
    }

	public NewsItem getNewsItem()
	{
		return newsItem;
	}

	public void setNewsItem(NewsItem newsItem)
	{
		this.newsItem = newsItem;
	}

	public Map<Word, Set<String>> getMatchesTitle()
	{
		return matchesTitle;
	}

	public void setMatchesTitle(Map<Word, Set<String>> matchesTitle)
	{
		this.matchesTitle = matchesTitle;
		isChanged = true;
	}

	public Map<Word, Set<String>> getMatchesContent()
	{
		return matchesContent;
	}

	public void setMatchesContent(Map<Word, Set<String>> matchesContent)
	{
		this.matchesContent = matchesContent;
		isChanged = true;
	}
	
	public boolean isChanged()
	{
		return isChanged;
	}

	public void setChanged(boolean isChanged) 
	{
		this.isChanged = isChanged;
	}

	public void setSentences(ArrayList<Sentence> sentences) {
		// Does not set isChanged.
		this.sentences = sentences;
		
	}
	
	public ArrayList<Sentence> getSentences()
	{
		return sentences;
	}
	
	public String getContentValue(int startOffset, int endOffset)
	{
		// Offsets index the content alone, not getFullText; the end is exclusive, and out-of-range
		// values throw StringIndexOutOfBoundsException.
		return newsItem.getContent().substring(startOffset, endOffset);
	}
	
	
}
