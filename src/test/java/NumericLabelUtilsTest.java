/*
 * Unit tests for NumericLabelUtils.getButtonLabel, checking that whole values print without
 * decimals, that a half fraction appears as the ½ sign after the whole part, and that negatives
 * carry a leading minus. Each case compares one float input against one exact string.
 */
import com.brarorio.utils.NumericLabelUtils;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class NumericLabelUtilsTest {

	@Before
	public void setUp() throws Exception {
	}

	@Test
	public void getButtonLabel_zero() {
		Assert.assertEquals("0",NumericLabelUtils.getButtonLabel(0f));
	}
	
	@Test
	public void getButtonLabel_half() {
		Assert.assertEquals("½",NumericLabelUtils.getButtonLabel(0.5f));
	}

	@Test
	public void getButtonLabel_minusHalf() {
		// Below one in magnitude no leading zero is printed: -0.5 gives "-½", not "-0½".
		Assert.assertEquals("-½",NumericLabelUtils.getButtonLabel(-0.5f));
	}
	
	@Test
	public void getButtonLabel_1() {
		Assert.assertEquals("1",NumericLabelUtils.getButtonLabel(1f));
	}
	
	@Test
	public void getButtonLabel_minus1() {
		Assert.assertEquals("-1",NumericLabelUtils.getButtonLabel(-1f));
	}
	
	@Test
	public void getButtonLabel_1andhalf() {
		Assert.assertEquals("1½",NumericLabelUtils.getButtonLabel(1.5f));
	}
	
	@Test
	public void getButtonLabel_minus1andhalf() {
		Assert.assertEquals("-1½",NumericLabelUtils.getButtonLabel(-1.5f));
	}

	@Test
	public void getButtonLabel_22() {
		Assert.assertEquals("22",NumericLabelUtils.getButtonLabel(22f));
	}
	
	@Test
	public void getButtonLabel_10AndHalf() {
		// A two-digit whole part keeps all its digits before the ½ sign.
		Assert.assertEquals("10½",NumericLabelUtils.getButtonLabel(10.5f));
	}
	
}
