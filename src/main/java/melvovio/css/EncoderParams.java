/*
 * Holds one set of encoder settings: pattern text, six integer limits that use NOT_SPECIFIED
 * (-4000) as "unset", a flag word and a priority. Settings from another instance can be combined
 * in three ways. copyFrom takes everything. mergeFrom fills only the fields still unset here.
 * overrideWith lets every set field of the other instance win, and it can scale gain and loss
 * instead of replacing them.
 */
package melvovio.css;

import app.grammar.tags.ObjectComparer;
import app.grammar.tags.TextBuffer;

public final class EncoderParams implements ObjectComparer
{
	public EncoderParams ()
	{
		patterns = new TextBuffer ();
		
		reset ();
	}
	
	@Override public int compareItem (Object other)
	{
		EncoderParams o = (EncoderParams)other;
		
			// Higher priority compares as smaller: this at 5 against other at 3 returns -1, and
			// equal priorities return 0.
			return priority < o.priority ? 1 : 
			priority > o.priority ? -1 : 0;
	}

	public void reset ()
	{
		patterns.clear ();
			minLen = NOT_SPECIFIED;
			maxLen = NOT_SPECIFIED;
			gain = NOT_SPECIFIED;
			loss = NOT_SPECIFIED;
			score = NOT_SPECIFIED;
			limit = NOT_SPECIFIED;
			locked = false;
		flags = 0;
			priority = DEFAULT_PRIORITY;
	}
	
	public void setPriority (int value)
	{
		priority = value;
	}
	
	public void setPatterns (TextBuffer value)
	{
		patterns.setBuffer (value);
	}
	
	public void copyFrom (EncoderParams other)
	{
		patterns.clear ();
		patterns.appendBuffer (other.patterns);
		
			minLen = other.minLen;
			maxLen = other.maxLen;
			gain = other.gain;
			loss = other.loss;
			score = other.score;
			limit = other.limit;
		flags = other.flags;
			locked = other.locked;
			priority = other.priority;
	}
	
	public void setMaxLen (int len)
	{
		maxLen = len;
	}
	
	public void mergeFrom (EncoderParams other)
	{
		// Flags are always taken from the other instance, unlike the fields below, which are
		// copied only when unset here.
		flags = other.flags;

		if (patterns.getLength () == 0 &&
			other.patterns.getLength () > 0)
		{
			patterns.clear ();
			patterns.appendBuffer (other.patterns);
		}
		
		// Any negative value here counts as unset, not only NOT_SPECIFIED.
		if (minLen < 0 && other.minLen != NOT_SPECIFIED)
		{
			minLen = other.minLen;
		}
		
		if (maxLen < 0 && other.maxLen != NOT_SPECIFIED)
		{
			maxLen = other.maxLen;
		}
		
		if (gain < 0 && other.gain != NOT_SPECIFIED)
		{
			gain = other.gain;
		}
		
		if (loss < 0 && other.loss != NOT_SPECIFIED)
		{
			loss = other.loss;
		}
		
		if (score < 0 && other.score != NOT_SPECIFIED)
		{
			score = other.score;
		}
		
		if (limit < 0 && other.limit != NOT_SPECIFIED)
		{
			limit = other.limit;
		}
	}
	
	public void overrideWith (EncoderParams other)
	{
		// The old values are kept because the scaling below must use them after the plain copies
		// above have overwritten gain and loss.
		int oldGain = gain;
		int oldLoss = loss;

		// Patterns: replaced when the other one has any
		if (other.patterns.getLength () > 0)
		{
			patterns.clear ();
			patterns.appendBuffer (other.patterns);
		}

		if (other.minLen != NOT_SPECIFIED)
		{
			minLen = other.minLen;
		}
		if (other.maxLen != NOT_SPECIFIED)
		{
			maxLen = other.maxLen;
		}
		if (other.gain != NOT_SPECIFIED)
		{
			gain = other.gain;
		}
		if (other.loss != NOT_SPECIFIED)
		{
			loss = other.loss;
		}
		if (other.score != NOT_SPECIFIED)
		{
			score = other.score;
		}
		if (other.limit != NOT_SPECIFIED)
		{
			limit = other.limit;
		}

		boolean lossChanged = false;
		boolean gainChanged = false;

		if (other.gain != NOT_SPECIFIED)
		{
			// In percent mode other.gain scales both old values: other.gain 50 with an old gain of
			// 200 gives 100. Loss uses the same factor, not other.loss.
			if (other.testBit (GAIN_PERCENT) &&
				oldGain != NOT_SPECIFIED &&
				!testBit (GAIN_PERCENT))
			{
				// scale by percent
				//
				gain = other.gain * oldGain / 100;
				loss = other.gain * oldLoss / 100;
				lossChanged = true;
			}

			else if (other.testBit (GAIN_MULTIPLY) &&
				oldGain != NOT_SPECIFIED &&
				!testBit (GAIN_MULTIPLY))
			{
				gain = other.gain * oldGain;
				loss = other.gain * oldLoss;
				gainChanged = true;
			}

			else
			{
				gain = other.gain;
				loss = other.loss;
			}
		}
		
		// This runs after the mode tests, which read this instance's flags from before the
		// override.
		flags = other.flags;

		if (gainChanged || lossChanged)
		{
			// A scaled result is marked as a delta, and both mode bits are cleared.
			setBit (GAIN_DELTA, true);
			setBit (GAIN_PERCENT, false);
			setBit (GAIN_MULTIPLY, false);
		}
	}
	
	private boolean setBit (int bit, boolean value)
	{
		// Bits 32 and above leave flags unchanged and return false.
		if (bit < 32)
		{
			if (value)
			{
				flags = flags | (1 << bit);
			}
			else
			{
				flags = flags & ~(1 << bit);
			}
			return value;
		}
		
		return false;
	}
	
	private boolean testBit (int bit)
	{
		// A bit above 31 always reads as false.
		return flags != 0 && bit < 32 && (flags & (1 << bit)) > 0;
	}
		
	private TextBuffer patterns;
		private int minLen;
		private int maxLen;
		private int gain;
		private int loss;
		private int score;
		private int limit;
		private boolean locked;
	private int flags;
	private int priority;
	
		private static final int NOT_SPECIFIED = -4000;
	private static final int DEFAULT_PRIORITY = 1000;	

		private static final int GAIN_DELTA = 2;
		private static final int GAIN_MULTIPLY = 1;
		private static final int GAIN_PERCENT = 0;
};
