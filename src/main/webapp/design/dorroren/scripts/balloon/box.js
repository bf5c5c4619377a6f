// Stand-in for the box of the balloon tooltip library that the pages load (balloon/*.js): a plain
// box at the mouse that shows a text, or with 'url:<address>' the page at that address, until the
// mouse leaves the element.
function Box() {
	this.bgColor = 'white';
	this.borderStyle = '1px solid black';
}

Box.prototype.showTooltip = function(evt, content) {
	var box = document.getElementById('tooltipBox');
	if (!box) {
		box = document.createElement('div');
		box.id = 'tooltipBox';
		document.body.appendChild(box);
	}
	box.style.cssText = 'position:absolute;padding:4px;z-index:20;background:' + this.bgColor + ';border:' + this.borderStyle
			+ ';left:' + (evt.pageX + 10) + 'px;top:' + (evt.pageY + 10) + 'px';
	if (content.indexOf('url:') == 0) {
		box.innerHTML = '';
		var req = new XMLHttpRequest();
		req.open('GET', content.substring(4), true);
		req.onreadystatechange = function() {
			if (req.readyState == 4) box.innerHTML = req.responseText;
		};
		req.send(null);
	} else {
		box.innerHTML = content;
	}
	var target = evt.target;
	target.onmouseout = function() {
		box.style.display = 'none';
	};
};
