package com.mivaren.context;

/**
 * Picks a fleet query by op code: 0 is identity field configs, 1 is the chat token, and anything
 * else is the identity fields query.
 */
public final class FleetQueryOp implements EngineManager.EngOp
{
    public final int op;
    public final QueryHandler handler;

    public FleetQueryOp(QueryHandler handler, int op)
    {
        this.op = op;
        this.handler = handler;
    }

    @Override
    public void Do(ContextEngine engine)
    {
        switch (this.op)
        {
           case 0:
              {
                 FleetManager.queryIdentityFieldConfigs(this.handler, engine);
                 break;
              }
           case 1:
              {
                 FleetManager.queryChatToken(this.handler, engine);
                 break;
              }
           // Any unmatched code, including negatives, runs queryIdentityFields.
           default:
              {
                 FleetManager.queryIdentityFields(this.handler, engine);
                 break;
              }
        }
    }
}
