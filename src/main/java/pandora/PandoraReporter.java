/*
 * Fulfils PandoraEx's IReporter with a report method whose body does nothing.
 */
package pandora;

import com.tencent.qmethod.pandoraex.api.IReporter;
import com.tencent.qmethod.pandoraex.api.ReportStrategy;

public class PandoraReporter implements IReporter {

    @Override
    public void report(ReportStrategy strategy) {
    }

}
