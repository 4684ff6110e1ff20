package hermes.learning.creators;

import hermes.learning.core.GeneticRandom;

import java.util.ArrayList;

public class CreatorCollection extends ArrayList<ICreator>
{
	public int creatorCount() {
		int count=0;
		for(int i=0; i<super.size(); i++){
			ICreator c = get(i);
			count+=c.size();
		}
		return count;
	}

	public ICreator getRandom() {
		ICreator result = null;
		// Draws in [0, total size) and walks the cumulative sizes, so creators with larger size
		// are chosen more often.
		int random = GeneticRandom.getRandom().nextInt(creatorCount());
		int cumulativeCount = 0;
		for (ICreator c : this) {
			cumulativeCount += c.size();
			// Each creator takes as many draws as its size, so with sizes 1 and 3 only a draw of 0
			// selects the first creator.
			if (cumulativeCount > random) {
				result = c;
				break;
			}
		}
		return result;
	}
}
