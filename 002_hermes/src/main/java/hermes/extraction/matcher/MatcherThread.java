/*
 * A background Swing worker that clears all rule group bindings, then runs every rule of every
 * group against each loaded news item, reporting progress as it goes.
 */
package hermes.extraction.matcher;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.rule.Rule;
import hermes.extraction.rule.RuleController;
import hermes.extraction.rule.RuleGroup;

public class MatcherThread extends ReportingSwingWorker {

	@Override
	protected Void doInBackground() throws Exception {
		setProgressAndMessage(0, "Determining number of items");
		int progressTotal = MatcherController.getInstance().getClassifiedNewsItemProxies().size();
		int progressCurrent = 0;
		
		setProgressAndMessage(0, "Initializing MatcherController");
		MatcherController.getInstance().init(false);

		// The matches of an earlier run are dropped.
		for(RuleGroup group : RuleController.getInstance().getRuleGroups()) {
			group.clearBindings();
		}

		for(ClassifiedNewsItemProxy item : MatcherController.getInstance().getClassifiedNewsItemProxies()) {
			// Integer progress from items done before this one: with 3 items the steps read 0, 33,
			// 66, and setProgress(100) follows the loop.
			setProgressAndMessage(100*progressCurrent++/progressTotal, "Matching "+item.getNewsItem().getUri());
			
			for(RuleGroup group : RuleController.getInstance().getRuleGroups()) {
				for(Rule rule : group.getRules()) {
					RuleMatcher.computeMatches(rule, item);
				}
			}
		}
		
		setProgress(100);
		
		return null;
	}

}
