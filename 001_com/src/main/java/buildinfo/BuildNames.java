/*
 * Holds four public, mutable string fields: two underscore-separated slugs and two display titles.
 */
package buildinfo;

public class BuildNames {

    public String marketPlaceSlug = "market_place";
    public String marketPlaceTitle = "MarketPlace";
    public String packageBuilderSlug = "package_builder";
    public String cloudBuildTitle = "CloudBuild";

}
