package app.res;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The ids that the code holds as numbers are the ones aapt gives the views (values/public.xml). */
public class ResourceIdsTest {

    @Test
    public void heldIdsMatchTheResourceTable() throws Exception {
        for (Class<?> held : new Class<?>[] {app.res.ResourceIds.class, res.ResourceIds.class}) {
            for (Field f : held.getFields()) {
                Field id = com.qq.qcloud.R.id.class.getField(f.getName());
                assertEquals(held.getName() + "." + f.getName(), f.getInt(null), id.getInt(null));
            }
        }
    }
}
