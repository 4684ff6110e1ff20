/*
 * Numbers 24 token kinds, 0 to 23, for a grammar of brackets, operators, wildcards and literals,
 * and pairs each kind with a printable form in tokenImage.
 */
package hermes.extraction.compiler;

public interface CompilerConstants
{
	int EOF = 0;
	int SPACE = 1;
	int END = 2;
	int SYN = 3;
	int ORTH = 4;
	int PL = 5;
	int PR = 6;
	int AL = 7;
	int AR = 8;
	int BL = 9;
	int BR = 10;
	int COMMA = 11;
	int COLON = 12;
	int SETS = 13;
	int OR = 14;
	int NOT = 15;
	int REP = 16;
	int AND = 17;
	int SINGLE_WILDCARD = 18;
	int MULTIPLE_WILDCARD = 19;
	int STRING_LITERAL = 20;
	int NUMBER = 21;
	int CHAR = 22;
	int DOLLAR = 23;
	int DEFAULT = 0;
	/**
	 * Indexed by kind number, so tokenImage[COMMA] is the quoted comma; quoted entries are literal
	 * text, angle-bracketed ones name patterned tokens.
	 */
	String[] tokenImage = {
			"<EOF>",
			"\" \"",
			"<END>",
			"<SYN>",
			"<ORTH>",
			"\"(\"",
			"\")\"",
			"\"{\"",
			"\"}\"",
			"\"[\"",
			"\"]\"",
			"\",\"",
			"\":\"",
			"\":-\"",
			"\"|\"",
			"\"!\"",
			"<REP>",
			"\"&\"",
			"\"_\"",
			"\"%\"",
			"<STRING_LITERAL>",
			"<NUMBER>",
			"<CHAR>",
			"\"$\"",
	};

}
