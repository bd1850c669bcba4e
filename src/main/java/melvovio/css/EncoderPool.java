/*
 * Hands out ChunkEncoder instances from a singleton with ten slots. acquire takes the first free
 * slot: it creates the encoder there on first use, or calls resetState on a reused one, and then
 * calls prepareCoder. release frees a slot by matching the object by identity.
 */
package melvovio.css;

import melvovio.codec2.ChunkEncoder;
import melvovio.feed.ItemMarker;

/* 
 * Pool of reusable encoders.
 * When every pooled encoder is in use, acquire() hands out
 * a fresh one that the pool does not track.
 */

public final class EncoderPool implements ItemMarker
{
	public EncoderPool ()
	{
		for (int i = 0; i < MAX_POOL_SIZE; i++)
		{
			inUse[i] = false;
			pool[i] = null;
		}
	}
	
	public static EncoderPool getInstance ()
	{
		// The single pool is created on the first call.
		if (instance == null)
		{
			instance = new EncoderPool ();
		}
		
		return instance;
	}
	
	public void release (ChunkEncoder enc)
	{
		if (enc != null)
		{
			for (int i = 0; i < MAX_POOL_SIZE; i++)
			{
				// An encoder that acquire created outside the slots matches no slot, so releasing
				// it changes nothing.
				if (pool[i] == enc)
				{				
					inUse[i] = false;
					break;
				}
			}
		}
	}
	
	public ChunkEncoder acquire ()
	{
		ChunkEncoder enc = null;
		
		for (int i = 0; i < MAX_POOL_SIZE; i++)
		{
			if (!inUse[i])
			{
				if (pool[i] == null)
				{
					pool[i] = new ChunkEncoder ();
				}
				else
				{
					// A reused encoder has its coder header cleared before prepareCoder fills it
					// again.
					pool[i].resetState ();
				}
				
				inUse[i] = true;
				pool[i].prepareCoder ();
				enc = pool[i];
				
				break;
			}
		}
		
		if (enc == null)
		{
			enc = new ChunkEncoder ();
			enc.prepareCoder ();
		}
		
		return enc;
	}
	
	private boolean inUse[] = new boolean[MAX_POOL_SIZE];
	private ChunkEncoder pool[] = new ChunkEncoder[MAX_POOL_SIZE];
	private static EncoderPool instance = null;
	private static final int MAX_POOL_SIZE = 10;
}
