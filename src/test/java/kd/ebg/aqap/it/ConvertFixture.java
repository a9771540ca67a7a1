/* Test fixture for the converter tests: a clean store, store rows and the call context. */
package kd.ebg.aqap.it;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.After;
import org.junit.Before;

public abstract class ConvertFixture {

    @Before
    public void cleanStore() {
        MemoryStore.getInstance().reset();
    }

    @After
    public void unbind() {
        EBContext.setContext(null);
    }

    /** Saves one row: column, value, column, value ... */
    protected static void row(String entity, Object... kv) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < kv.length; i += 2) {
            row.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(entity, row);
    }

    /** "SimpleClassName: message" of what the call throws, null when it returns. */
    protected static String failure(Runnable call) {
        try {
            call.run();
            return null;
        } catch (RuntimeException e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        }
    }

    /** Binds a context for bank version bv and customer C1 with payer account 100 (bank "T1 Bank", Shenzhen). */
    protected static BankAcnt context(String bv) {
        EBContext ctx = EBContext.builder().customID("C1").bankVersionID(bv).bankLoginID("L1").build();
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("100");
        acnt.setCustomID("OTHER");
        acnt.setBankVersionId(bv);
        acnt.setBankName("T1 Bank");
        acnt.setCity("Shenzhen");
        ctx.setBankAcnt(acnt);
        EBContext.setContext(ctx);
        return acnt;
    }
}
