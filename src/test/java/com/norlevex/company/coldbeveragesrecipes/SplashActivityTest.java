package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void splashLoadsRecipesAndTwoNewsPagesThenOpensTheMainScreen() throws Exception {
        EmployeeDAO dao = new EmployeeDAO(RuntimeEnvironment.getApplication());
        dao.save(row(99, "Gone From The Server", "S"));
        dao.save(row(98, "My Own Recipe", "U"));

        MainActivity main = AppTestSupport.startFromSplash();

        assertEquals(MainActivity.class.getName(), main.getIntent().getComponent().getClassName());
        List<String> names = new ArrayList<String>();
        for (AllList recipe : dao.getEmployees()) {
            names.add(recipe.getName() + "/" + recipe.getWebDataMode());
        }
        assertEquals("[Iced Coffee/S, Mint Lemonade/S, Mango Lassi/S, Strawberry Smoothie/S, Cold Brew Tea/S, "
                + "Watermelon Cooler/S, Peach Iced Tea/S, Banana Milkshake/S, Cucumber Spritzer/S, "
                + "Pineapple Punch/S, My Own Recipe/U]", names.toString());
        assertEquals("[1, 10]", idRange(MyApp.getRSSDb()));
        assertEquals("[11, 20]", idRange(MyApp.getRss_DbNext()));
    }

    private static String idRange(List<RSSItem> items) {
        return "[" + items.get(0).getID() + ", " + items.get(items.size() - 1).getID() + "]";
    }

    static AllList row(int id, String name, String mode) {
        AllList row = new AllList();
        row.setId(id);
        row.setIdRef(id);
        row.setName(name);
        row.setWebURL("http://www.recipes.example/" + id + ".html");
        row.setImgPath("");
        row.setWebDataMode(mode);
        return row;
    }
}
